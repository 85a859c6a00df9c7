/*
 * Represents one expandable group, titled directly or built from a Device whose name becomes the
 * title, holding a list of Child rows and a count of how many are selected. Children call
 * addSelectedChildCount and reduceSelectedChildCount as they are selected or unselected, and each
 * call recomputes isChecked. As a result, the group shows checked only when the count equals the
 * number of children. toggle and setChecked change the flag directly without touching children or
 * the count.
 */
package com.taltalia.eye.publico.entity;

import java.util.ArrayList;

public class Group {
    private String title;
    private Device device;
    private ArrayList<Child> childList = new ArrayList<>();
    private boolean isChecked = false;
    //已选中子项的数量
    private int selectedChildCount;

    public Group() {

    }

    public Group(String title) {
        this.title = title;
    }

    public Group(Device device) {
        this();
        this.device = device;
        // The title comes from getDevName, so a device without a name gives an empty title.
        title = getDevice().getDevName();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Device getDevice() {
        if (device == null) {
            device = new Device();
        }
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Replacing the list does not reset selectedChildCount, so the count keeps its old value until
     * setSelectedChildCount is called.
     */
    public void setChild(ArrayList<Child> childList) {
        this.childList = childList;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getSelectedChildCount() {
        return selectedChildCount;
    }

    public void setSelectedChildCount(int selectedChildCount) {
        this.selectedChildCount = selectedChildCount;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    public void addSelectedChildCount() {
        selectedChildCount++;
        checkIsShouldCheck();
    }

    public void reduceSelectedChildCount() {
        selectedChildCount--;
        checkIsShouldCheck();
    }

    private void checkIsShouldCheck() {
        // Example with three children: a count of 3 checks the group, while 1, 2 or 0 unchecks it.
        // With no children, a count of 0 would check it.
        if (selectedChildCount == childList.size()) {
            isChecked = true;
        } else if (selectedChildCount > 0 && selectedChildCount < childList.size()) {
            isChecked = false;
        } else {
            isChecked = false;
        }
    }

    public int getChildCount() {
        return childList.size();
    }

    public void addChildItem(Child child) {
        childList.add(child);
    }

    public Child getChildItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getChildCount() - 1.
        return childList.get(index);
    }
}
