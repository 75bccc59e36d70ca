package com.evrivik.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivik.view.CustomProgressDialog;

public class MainActivityFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A new dialog is shown every time the view is created. super returns null, so this
		// fragment adds no layout.
		final Dialog dialog = CustomProgressDialog.createDialog(getActivity(), false);
		dialog.show();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
