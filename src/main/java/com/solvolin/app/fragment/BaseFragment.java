package com.solvolin.app.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments inside the detail screens.
 */
public class BaseFragment extends Fragment {
}
