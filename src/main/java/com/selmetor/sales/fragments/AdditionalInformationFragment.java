/*
 * Declares an empty Fragment subclass with no views, state or behaviour.
 */
package com.selmetor.sales.fragments;

import androidx.fragment.app.Fragment;

public class AdditionalInformationFragment extends Fragment {
}
