/*
 * Wraps a Channel as a selectable child row that can belong to several Group parents. Selection
 * changes made through setChecked with a callback or through toggle ask the
 * OnChannelSelectListener to accept or record the change. Each parent's selected-child count is
 * then adjusted, and the group recomputes its own checked flag. A listener that refuses a
 * selection rolls the child back to unchecked and leaves parent counts unchanged.
 */
package com.taltalia.eye.publico.entity;

import com.taltalia.eye.publico.listener.OnChannelSelectListener;
import com.taltalia.qvlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Child {
    private Channel channel;
    private List<Group> parentList = new ArrayList<>();
    private boolean isChecked = false;
    private String userId;
    private OnChannelSelectListener channelSelectListener;
    public Child(){

    }
    public Child(Channel channel){
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Channel getChannel() {
        // Lazily creates an empty Channel and keeps it, so callers never get null.
        if(channel == null){
            channel = new Channel();
        }
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<Group> getParentList() {
        if(parentList == null){
            parentList = new ArrayList<>();
        }
        return parentList;
    }

    public void setParentList(List<Group> parentList) {
        this.parentList = parentList;
    }

    public OnChannelSelectListener getChannelSelectListener() {
        return channelSelectListener;
    }

    public void setChannelSelectListener(OnChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    public void addParent(Group parent){
        // Group does not override equals, so duplicates are detected by reference: the same Group
        // instance is kept once.
        if(parentList.contains(parent)){
            return;
        }
        parentList.add(parent);
    }

    public void setChecked(boolean checked,boolean callBack){
        // A call that does not change the state does nothing, so parent counts are never adjusted
        // twice for one change.
        if(isChecked == checked){
            return;
        }
        isChecked = checked;
        if(channelSelectListener == null){
            return;
        }
        // When the listener is missing or callBack is false, the flag still changes but neither
        // the listener nor the parents are told.
        if(callBack){
            doSelect(checked);
        }
    }

    /**
     * Unlike setChecked there is no same-state guard: each call flips the flag and, with a
     * listener set, always reports.
     */
    public void toggle(){
        isChecked = !isChecked;
        if(channelSelectListener == null){
            return;
        }
        doSelect(isChecked);
    }

    private void doSelect(boolean checked){
        // Starts true so that an unselect, which the listener cannot refuse, still decrements
        // every parent.
        boolean isSelected = true;
        if(checked){
            isSelected = channelSelectListener.onChannelSelected(channel);
        } else {
            channelSelectListener.onChannelUnselected(channel);
        }
        // Example: the listener returns false on select, so isChecked goes back to false and no
        // parent count is raised.
        if(!isSelected){
            isChecked = false;
        }
        for (Group parent : parentList){
            if (parent != null) {
                if(checked){
                    if(isSelected){
                        parent.addSelectedChildCount();
                    }
                } else {
                    parent.reduceSelectedChildCount();
                }
            } else {
                LogUtil.e("parent == null");
            }
        }
    }

    /**
     * Only the first parent's device is used, so a child in several groups reports the group added
     * first.
     */
    public Device getParentDevice() {
        if (getParentList() == null) {
            LogUtil.e("parent list is null!");
            return null;
        } else if (getParentList().size() == 0) {
            LogUtil.e("parent list size is 0!");
            return null;
        } else if (getParentList().get(0).getDevice() == null) {
            LogUtil.e("parent device is null!");
            return null;
        }
        return getParentList().get(0).getDevice();
    }
}
