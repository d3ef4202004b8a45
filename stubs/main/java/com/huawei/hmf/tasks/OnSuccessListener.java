/*
 * Stand-in for the HMS task library: called with the result of a successful task.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
