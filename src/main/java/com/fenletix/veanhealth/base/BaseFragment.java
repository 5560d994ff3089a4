/*
 * Empty Fragment subclass for other fragments to extend.
 */
package com.fenletix.veanhealth.base;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
