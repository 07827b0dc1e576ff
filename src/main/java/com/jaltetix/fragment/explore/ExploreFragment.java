/*
 * Hosts an ExploreInnerFragment and feeds it two remote results: the list of tabs with magazines,
 * and the category types, of which only the type with id 1 is passed on. Each time the view is
 * created, onReTry runs. When online it fetches whatever is neither held nor in flight and
 * re-delivers what is held. When offline with either result missing it shows a no-connection
 * dialog. Instance retention keeps the fetched lists, pending calls and progress flag across view
 * rebuilds. The call fields serve as in-flight markers, cleared in their callbacks, and onDestroy
 * cancels any still pending. Dismissing that dialog sends a host that supports it to the library.
 */
package com.jaltetix.fragment.explore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.category.Full_TypesCategories;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.data.magazinedata.ipadtabs.Full_IpadTabs;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ExploreFragment extends Fragment implements OnReTryConnectionListener {

	/**
	 * Passed into each RetrofitCallback and released in onDetach.
	 */
	private DialogFragmentListener mDialogFragmentCallback;

	private RemoteApiManager remoteApiManager;
	/**
	 * Non-null exactly while the magazine request is pending; onReTry uses this to avoid a second
	 * request.
	 */
	private Call<Full_IpadTabs> mIpadTabsCall;
	private Call<Full_TypesCategories> mTypesCategoriesCall;
	private int selectedTabPosition;
	private int selectedPagePosition;
	/**
	 * Set when the magazine request starts, so a view rebuilt while it is pending shows the
	 * progress animation again.
	 */
	private boolean isInProgress;

	protected AnimationDrawable frameAnimation;
	protected ViewStub vStubProgress;
	protected ViewStub mViewStubNoMagazine;

	private View view;
	private ExploreInnerFragment exploreInnerFragment;

	private List<TabWithMagazines> tabWithMagazines;
	private List<TypesWithCategory> typesWithCategories;
	private TypesWithCategory typesWithCategory;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mDialogFragmentCallback = (DialogFragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Keeps this instance, its lists and its pending calls across configuration changes; only
		// the view is rebuilt.
		setRetainInstance(true);
		remoteApiManager = new RemoteApiManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.explore_container, null);

		if (savedInstanceState != null) {
			selectedTabPosition = savedInstanceState.getInt(JaltetixConsts.TAB_POSITION);
		}
		// Must follow the inflate above, because showProgress looks its stub up in view.
		displayExploreInnerFragment();
		if (isInProgress) {
			showProgress();
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation; with the retained instance, data already loaded is
		// re-delivered rather than fetched again.
		onReTry();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Assumes the host's menu already contains menu_search; findItem would return null
		// otherwise.
		menu.findItem(R.id.menu_search).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(JaltetixConsts.TAB_POSITION, selectedTabPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The stubs belong to the destroyed view. Clearing them makes the next showProgress or
		// showNoMagazine look them up in the new view.
		vStubProgress = null;
		mViewStubNoMagazine = null;
	}

	@Override
	public void onDetach() {
		mDialogFragmentCallback = null;
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Cancels requests still pending when the fragment is finally destroyed, not on a mere
		// view rebuild.
		if (mTypesCategoriesCall != null) {
			mTypesCategoriesCall.cancel();
		}
		if (mIpadTabsCall != null) {
			mIpadTabsCall.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Kept for onSaveInstanceState and for a newly created inner fragment.
	 */
	public void onTabSaveSate(int position) {
		selectedTabPosition = position;
	}

	/**
	 * Not written to the saved state, so it survives only through the retained instance.
	 */
	public void onPageSaveSate(int position) {
		selectedPagePosition = position;
	}

	@Override
	public void onReTry() {
		if (NetworkUtils.isConnected()) {
			// The call fields are cleared when their calls complete. Otherwise this branch
			// re-delivers what is held, even if that is null.
			if (tabWithMagazines == null && mIpadTabsCall == null) {
				loadMagazines();
			} else {
				exploreInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
			}
			if (typesWithCategories == null && mTypesCategoriesCall == null) {
				getTypesWithCategories();
			} else {
				setupCategories();
			}
		} else {
			// Offline, the dialog appears if either result is missing; only when both are held are
			// they re-delivered.
			if (tabWithMagazines == null || typesWithCategories == null) {
				NoConnectionDialog noConnectionDialog = NoConnectionDialog.newFragment(this);
				showFragmentDialog(noConnectionDialog);
				hideProgress();
			} else {
				exploreInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
				setupCategories();
			}
		}
	}

	/**
	 * Picks the type whose id is 1, scanning the whole list so the last match wins: ids 2, 1, 1
	 * select index 2. If nothing matches, the previously chosen type stays in place.
	 */
	void setupCategories() {
		if (typesWithCategories != null) {
			int categoryId = 1;
			for (int i = 0; i < typesWithCategories.size(); i++) {
				if (typesWithCategories.get(i).getId() == categoryId) {
					typesWithCategory = typesWithCategories.get(i);
				}
			}
			if (typesWithCategory != null) {
				exploreInnerFragment.setTypesWithCategory(typesWithCategory);
			}
		}
	}

	/**
	 * The first call inflates the stub and starts its frame animation. Later calls set visibility
	 * on the stub, which a ViewStub forwards to its inflated view after inflation.
	 */
	private void showProgress() {
		if (vStubProgress == null) {
			vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
			ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
			frameAnimation = (AnimationDrawable) ivProgress.getBackground();
			frameAnimation.start();
		} else {
			vStubProgress.setVisibility(View.VISIBLE);
			frameAnimation.start();
		}
	}

	/**
	 * Each part is skipped if it was never created, so this can run before showProgress.
	 */
	public void hideProgress() {
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
		if (vStubProgress != null) {
			vStubProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses getView(), so it does nothing when no view exists, for example when a callback arrives
	 * after the view was destroyed.
	 */
	private void showNoMagazine() {
		if (mViewStubNoMagazine == null && getView() != null) {
			mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
			mViewStubNoMagazine.inflate();
		}else if(mViewStubNoMagazine != null) {
			mViewStubNoMagazine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An inner fragment found under the tag is reused as it is; only a newly created one is given
	 * the held lists and the saved positions.
	 */
	private void displayExploreInnerFragment() {
		exploreInnerFragment = (ExploreInnerFragment) getChildFragmentManager().findFragmentByTag("exploreInner");

		if (exploreInnerFragment == null) {
			FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
			exploreInnerFragment = new ExploreInnerFragment();
			exploreInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
			exploreInnerFragment.setTypesWithCategory(typesWithCategory);
			exploreInnerFragment.setSelectedTabPosition(selectedTabPosition);
			exploreInnerFragment.setSelectedPagePosition(selectedPagePosition);
			fTrans.replace(R.id.fragment_container, exploreInnerFragment, "exploreInner");
			fTrans.addToBackStack(null);
			fTrans.commit();
		}
	}

	private void loadMagazines() {
		isInProgress = true;
		// The progress flag is raised before the request, but this method does not show the
		// progress view itself.
		mIpadTabsCall = remoteApiManager.getIpadTabsMagazineList();
		mIpadTabsCall.enqueue(new RetrofitCallback<Full_IpadTabs>(mDialogFragmentCallback) {
			@Override
			public void onResponse(Call<Full_IpadTabs> call, Response<Full_IpadTabs> response) {
				super.onResponse(call, response);
				// Cleared before the added check so onReTry can start a new request even when this
				// result is dropped.
				mIpadTabsCall = null;
				// Results are dropped unless both the RetrofitCallback check isAllowed() and
				// isAdded() pass.
				if (isAllowed() && isAdded()) {
					hideProgress();
					if (response != null && response.body() != null && response.body().getResponse() != null) {
						// On a response, the flag is cleared only when a body arrives. Otherwise
						// the progress view returns at the next view creation.
						isInProgress = false;
						int status  = response.body().getResponse().getStatus();
						// The no-magazine status shows the placeholder and leaves tabWithMagazines
						// unchanged. Any other status stores the tabs, though null tabs are not
						// delivered to the inner fragment.
						if(status != StatusConstants.STATUS_NO_MAGAZINE) {
							tabWithMagazines = response.body().getResponse().getTabs();
							if(tabWithMagazines != null) {
								exploreInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
							}
						}else {
							showNoMagazine();
						}
					}
				}
			}

			// Unlike onResponse, this runs without the added check; hideProgress and
			// showNoMagazine both tolerate a missing view.
			@Override public void onFailure(Call<Full_IpadTabs> call, Throwable t) {
				mIpadTabsCall = null;
				isInProgress = false;
				hideProgress();
				showNoMagazine();
			}
		});
	}

	private void getTypesWithCategories() {
		// Unlike loadMagazines, this sets no progress flag and shows no progress view.
		mTypesCategoriesCall = remoteApiManager.getTypesWithTranslatedCategories();
		mTypesCategoriesCall.enqueue(new RetrofitCallback<Full_TypesCategories>(mDialogFragmentCallback) {
			@Override
			public void onResponse(Call<Full_TypesCategories> call, Response<Full_TypesCategories> response) {
				super.onResponse(call, response);
				mTypesCategoriesCall = null;
				if (isAllowed() && isAdded()) {
					if (response != null && response.body() != null && response.body().getResponse() != null) {
						// A null list is stored as is, and onReTry then treats the categories as
						// not loaded and requests them again.
						typesWithCategories = response.body().getResponse().getTypeWithCategories();
						setupCategories();
					}
				}
			}

			@Override public void onFailure(Call<Full_TypesCategories> call, Throwable t) {
				// Leaves typesWithCategories null, so the next onReTry while online retries the
				// request.
				mTypesCategoriesCall = null;
			}
		});
	}

	private void showFragmentDialog(DialogFragment fragment) {
		if (getActivity() != null) {
			// The host activity must be a FragmentChangeActivity for this cast to succeed.
			FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
			fca.showDialog(fragment);
		}
	}

	/**
	 * Called when the no-connection dialog created in onReTry is dismissed; a host that implements
	 * IShowLibrary then navigates to the library.
	 */
	@Override public void onDismiss() {
		if (getActivity() instanceof IShowLibrary) {
			((IShowLibrary) getActivity()).navigateToLibrary();
		}
	}
}
