package com.lorvemex.core.bpel.activity;

/**
 * The compensation activity invokes compensation on scopes inside the current scope.
 */
public interface IBPELCompensate extends IBPELActivity {

}
