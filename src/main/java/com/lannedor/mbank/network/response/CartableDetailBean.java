/*
 * Describes one cartable item as read from JSON: six Boolean flags named for actions (approve,
 * cancel, edit, execute, remove user, assign user), a nested service detail and the list of users
 * linked to it. Unlike the other responses it does not extend BaseResponse, so it carries no
 * shared response fields. It can be filled by Gson through the empty constructor or by hand
 * through the full one.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartableDetailBean {

    /**
     * Each flag is a Boolean wrapper and is null when its key is absent, so check for null before
     * using one in a condition.
     */
    @SerializedName("approvable")
    @Expose
    private Boolean approvable;
    @SerializedName("cancellable")
    @Expose
    private Boolean cancellable;
    @SerializedName("editable")
    @Expose
    private Boolean editable;
    @SerializedName("executable")
    @Expose
    private Boolean executable;
    @SerializedName("user_removable")
    @Expose
    private Boolean userRemovable;
    @SerializedName("user_assignable")
    @Expose
    private Boolean userAssignable;
    @SerializedName("service_detail_bean")
    @Expose
    private ServiceDetailBean serviceDetailBean;
    /**
     * The JSON key is kartabl_user_beans; the list is null when absent and is stored and returned
     * as the same object, with no copy.
     */
    @SerializedName("kartabl_user_beans")
    @Expose
    private List<CartableUserBean> cartablUserBeen = null;

    public CartableDetailBean() {
    }

    /**
     * Stores every argument as given, including the list reference, so later changes to that list
     * show through this bean.
     */
    public CartableDetailBean(Boolean approvable, Boolean cancellable, Boolean editable,
                              Boolean executable, Boolean userRemovable, Boolean userAssignable,
                              ServiceDetailBean serviceDetailBean, List<CartableUserBean> cartablUserBeen) {
        this.approvable = approvable;
        this.cancellable = cancellable;
        this.editable = editable;
        this.executable = executable;
        this.userRemovable = userRemovable;
        this.userAssignable = userAssignable;
        this.serviceDetailBean = serviceDetailBean;
        this.cartablUserBeen = cartablUserBeen;
    }

    public Boolean getApprovable() {
        return approvable;
    }

    public void setApprovable(Boolean approvable) {
        this.approvable = approvable;
    }

    public Boolean getCancellable() {
        return cancellable;
    }

    public void setCancellable(Boolean cancellable) {
        this.cancellable = cancellable;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getExecutable() {
        return executable;
    }

    public void setExecutable(Boolean executable) {
        this.executable = executable;
    }

    public Boolean getUserRemovable() {
        return userRemovable;
    }

    public void setUserRemovable(Boolean userRemovable) {
        this.userRemovable = userRemovable;
    }

    public Boolean getUserAssignable() {
        return userAssignable;
    }

    public void setUserAssignable(Boolean userAssignable) {
        this.userAssignable = userAssignable;
    }

    public ServiceDetailBean getServiceDetailBean() {
        return serviceDetailBean;
    }

    public void setServiceDetailBean(ServiceDetailBean serviceDetailBean) {
        this.serviceDetailBean = serviceDetailBean;
    }

    public List<CartableUserBean> getCartablUserBeen() {
        return cartablUserBeen;
    }

    public void setCartablUserBeen(List<CartableUserBean> cartablUserBeen) {
        this.cartablUserBeen = cartablUserBeen;
    }

}
