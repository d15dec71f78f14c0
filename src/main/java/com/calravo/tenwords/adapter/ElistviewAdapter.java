/*
 * Adapts a list of Parent_Content groups, each holding its own child list, into the rows of an
 * ExpandableListView. Each group and child view is inflated fresh and filled from the list at the
 * given positions. A boolean read from Sputil under "update_menu" decides whether every group row
 * shows its update marker. Tapping a group that has no children, or tapping any child row, posts a
 * Message with what = -1 and the item's name to the supplied Handler; child taps also carry their
 * group and child positions.
 */
package com.calravo.tenwords.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenwords.R;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Parent_Content;
import com.github.kevinsawicki.wishlist.ViewUtils;

import java.util.List;

/**
 * ExpandableListView适配器
 */
public class ElistviewAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Backs every count, lookup and view; the reference is stored as given, so positions from the
     * list view index straight into it.
     */
    private List<Parent_Content> content_list;

    private Handler handler;

    /**
     * Also assigns sp, which is declared further down the class.
     */
    public ElistviewAdapter(Context context, List<Parent_Content> content_list, Handler handler, Sputil sputil) {
        this.context = context;
        this.content_list = content_list;
        this.handler = handler;
        this.sp = sputil;
    }

    @Override
    public int getGroupCount() {
        return content_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty child list yields 0 here, and getGroupView treats that case as a clickable leaf
        // row.
        return content_list.get(groupPosition).getChild_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return content_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return content_list.get(groupPosition).getChild_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        // A new holder and view are built on every call and the passed-in view is ignored, so
        // nothing carries over from an earlier row.
        ParentViewHolder holder = new ParentViewHolder();

        View parentview = View.inflate(context, R.layout.layout_parent, null);

        //将用到的控件实例化
        holder.parent_icon = (ImageView) parentview.findViewById(R.id.parent_icon);
        holder.parent_name = (TextView) parentview.findViewById(R.id.parent_name);
        holder.parent_rl = (RelativeLayout) parentview.findViewById(R.id.parent_rl);
        holder.parent_update_remind = (ImageView) parentview.findViewById(R.id.parent_update_remind);
        holder.parent_pull = (ImageView) parentview.findViewById(R.id.parent_pull_icon);

        //设置数据
        holder.parent_icon.setImageResource(content_list.get(groupPosition).getParent_icon());
        holder.parent_name.setText(content_list.get(groupPosition).getParent_name());

        // With no stored value the default true applies, so the marker is shown.
        if (sp.getValue("update_menu", true)) {
            show(holder.parent_update_remind);
        } else {
            hide(holder.parent_update_remind);
        }

        // Childless groups send their name on tap instead of showing an expand arrow.
        if (content_list.get(groupPosition).getChild_list().size() == 0) {
            holder.parent_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    // A group tap leaves arg1 and arg2 at their default 0, so only obj tells it
                    // apart from a tap on child 0 of group 0.
                    msg.what = -1;
                    msg.obj = content_list.get(groupPosition).getParent_name();
                    handler.sendMessage(msg);
                }
            });
        } else {
            // The pull icon shows hide_icon while the group is expanded (isExpanded) and appear_icon
            // while collapsed; groups without children keep the layout's default icon.
            holder.parent_pull.setImageResource(R.drawable.hide_icon);

            // For example, a collapsed group with two children ends with appear_icon, and an
            // expanded one keeps hide_icon.
            if (!isExpanded) {
                holder.parent_pull.setImageResource(R.drawable.appear_icon);
            }
        }
        return parentview;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        ChildViewHolder holder = new ChildViewHolder();

        View childView = View.inflate(context, R.layout.layout_child, null);

        //将用到的控件实例化
        holder.child_icon = (ImageView) childView.findViewById(R.id.child_icon);
        holder.child_update_remind = (ImageView) childView.findViewById(R.id.child_update_remind);
        holder.child_tv = (TextView) childView.findViewById(R.id.child_tv);
        holder.child_name = (TextView) childView.findViewById(R.id.child_name);
        holder.child_rl = (RelativeLayout) childView.findViewById(R.id.child_rl);

        holder.child_icon.setImageResource(content_list.get(groupPosition).getChild_list().get(childPosition).getChild_icon());
        holder.child_name.setText(content_list.get(groupPosition).getChild_list().get(childPosition).getChild_name());
        holder.child_tv.setText(content_list.get(groupPosition).getChild_list().get(childPosition).getChild_tv());

        // The value from getChild_remind is used as a drawable resource id.
        holder.child_update_remind.setImageResource(content_list.get(groupPosition).getChild_list().get(childPosition).getChild_remind());

        holder.child_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = content_list.get(groupPosition).getChild_list().get(childPosition).getChild_name();
                // arg1 and arg2 let the handler find the tapped child in content_list without
                // searching by name.
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Read only in getGroupView, for the "update_menu" flag.
     */
    private Sputil sp;

    /**
     * ViewUtils.setGone with false makes the view visible; both helpers return this so calls can
     * be chained.
     */
    protected ElistviewAdapter show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    protected ElistviewAdapter hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    /**
     * Filled and used only within one getGroupView call and never attached to the view, so it does
     * not speed up later binds.
     */
    public static class ParentViewHolder {

        public ImageView parent_icon;
        public TextView parent_name;
        public RelativeLayout parent_rl;
        public ImageView parent_update_remind;
        public ImageView parent_pull;

    }

    /**
     * Like ParentViewHolder, it lives only for one getChildView call.
     */
    public static class ChildViewHolder {

        public ImageView child_icon;
        public ImageView child_update_remind;
        public TextView child_tv;
        public TextView child_name;
        public RelativeLayout child_rl;

    }
}
