package com.calbevio.stockclient.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Empty content for a settings tab whose title names no screen of its own.
 */
public class DefaultFragment extends Fragment {
}
