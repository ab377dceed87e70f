package com.wellaren.fragment;

import android.support.v4.app.Fragment;

/**
 * The support fragment every screen of the app extends.
 */
public abstract class BaseFragment extends Fragment {
}
