package com.evrivik.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivik.view.CustomProgressDialog;

public class MainActivityFragment extends Fragment {
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A new dialog is shown every time the view is created, and dismissed when the view is
		// destroyed. super returns null, so this fragment adds no layout.
		dialog = CustomProgressDialog.createDialog(getActivity(), false);
		dialog.show();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		dialog.dismiss();
		super.onDestroyView();
	}

}
