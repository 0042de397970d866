/*
 * Volley error callback, plus a generically typed response callback tagged with an integer type.
 */
package com.selmetor.sales.delegate;

import com.android.volley.VolleyError;

public interface OnResponseErrorListener {
    void onError(VolleyError error);

    <T> void onResponse(T response, int customerVerificationType);

}
