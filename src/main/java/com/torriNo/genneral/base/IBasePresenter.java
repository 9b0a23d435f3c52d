/*
 * Empty marker type that bounds the presenter type parameter of both bases.
 */
package com.torriNo.genneral.base;

public interface IBasePresenter {
}
