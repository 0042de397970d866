/*
 * Single generic progress callback that carries an arbitrary value and an integer request type.
 */
package com.selmetor.sales.delegate;

public interface ServerRequestProgressListener {

    <T>void onProgress(T progressListener, int customerVerificationType);
}
