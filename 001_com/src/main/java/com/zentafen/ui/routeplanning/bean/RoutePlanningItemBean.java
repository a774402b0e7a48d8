/*
 * Extends RoutePlanningBean with two UI flags, edit mode and delete button shown, both false by
 * default, which the route-planning adapter reads and writes.
 */
package com.zentafen.ui.routeplanning.bean;

public class RoutePlanningItemBean extends RoutePlanningBean{
	private boolean displayDeleteButton = false;
	private boolean isEdit = false;
	public RoutePlanningItemBean(){
	}
	/**
	 * Copies id, coordinates, time, addresses and the selected state while both flags stay false;
	 * a null source gives the same result as the no-argument constructor.
	 */
	public RoutePlanningItemBean(RoutePlanningBean routePlanningBean){
		if(routePlanningBean != null){
			setId(routePlanningBean.getId());
			setEndLatitude(routePlanningBean.getEndLatitude());
			setEndLongitude(routePlanningBean.getEndLongitude());
			setStartLatitude(routePlanningBean.getStartLatitude());
			setStartLongitude(routePlanningBean.getStartLongitude());
			setTime(routePlanningBean.getTime());
			setEndAddress(routePlanningBean.getEndAddress());
			setStartAddress(routePlanningBean.getStartAddress());
			setSelected(routePlanningBean.isSelected());
		}
	}
	public boolean isDisplayDeleteButton() {
		return displayDeleteButton;
	}
	
	public void setDisplayDeleteButton(boolean displayDeleteButton) {
		this.displayDeleteButton = displayDeleteButton;
	}
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
}
