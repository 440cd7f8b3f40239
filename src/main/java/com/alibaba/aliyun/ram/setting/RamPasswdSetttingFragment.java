/*
 * Shows and edits the RAM password policy. onCreateView binds the rows, builds the character-class
 * picker and calls loadPolicy. A successful load records the four character-class flags in
 * selectedItems, binds the policy to the rows and strength bar, and clears policyLoading. The
 * length, reuse-check and retry rows open RamSettingRangePreferenceActivity, and the validity row
 * opens RamSetPasswdValidateActivity; their OK results write into passwordPolicy and savePolicy
 * sends it. The picker and the hard-expiry switch change passwordPolicy and save directly, and a
 * save reply carrying a policy rebinds the screen.
 */
package com.alibaba.aliyun.ram.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.ram.entity.RamPasswordPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetPasswordPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.SetPasswordPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetPasswordPolicyResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.SetPasswordPolicyResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.selection.ListMultiSelectionView;
import com.alibaba.aliyun.uikit.selection.SingleSelectionListAdapter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.Arrays;

public class RamPasswdSetttingFragment extends AliyunBaseFragment implements View.OnClickListener {
	/**
	 * Request codes for the editor activities; onActivityResult uses them to pick which policy
	 * field receives the returned value.
	 */
	public static final int SETTING_PWD_LENGTH = 17;
	public static final int SETTING_PWD_CHECK = 19;
	public static final int SETTING_PWD_RETRY = 20;
	public static final int SETTING_PWD_VALIDATE = 21;
	public ActionItemView lengthItem;
	public ActionItemView validateItem;
	public ActionItemView containsItem;
	public InputFiveLayout descriptionLayout;
	public ActionItemView historyCheckItem;
	public ActionItemView retryPolicyItem;
	public ProgressBar levelProgress;

	/**
	 * Null until a load succeeds; bindPolicy replaces it with each policy object received from the
	 * server. Most edits check it before acting.
	 */
	public RamPasswordPolicy passwordPolicy;
	public ListMultiSelectionView containsSelection;
	public String[] containsOptions;
	/**
	 * True until the first load binds, so the setChecked call inside that bind does not trigger a
	 * save through the switch listener.
	 */
	public boolean policyLoading = true;
	/**
	 * Keys 0 to 3 stand for lowercase, uppercase, numbers and symbols, the same positions
	 * showContainsSummary reads from containsOptions. It seeds the picker each time the picker
	 * opens.
	 */
	public SparseBooleanArray selectedItems;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_ram_passwd_setting;
	}

	private void loadPolicy() {
		GetPasswordPolicy getPasswordPolicy = new GetPasswordPolicy();
		CommonOneConsoleRequest request = new CommonOneConsoleRequest(
				getPasswordPolicy.product(), getPasswordPolicy.apiName(), null,
				getPasswordPolicy.buildJsonParams());
		// The failure handlers only defer to the base callback. After a failed load passwordPolicy
		// stays null, so the numeric rows do nothing on tap and the switch and picker never save.
		Mercury.getInstance().fetchData(
				request,
				new GenericsCallback<CommonOneConsoleResult<GetPasswordPolicyResult>>() {
					@Override
					public void onException(HandlerException ex) {
						super.onException(ex);
					}

					@Override
					public void onFail(Object error) {
						super.onFail(error);
					}

					@Override
					public void onSuccess(
							CommonOneConsoleResult<GetPasswordPolicyResult> result) {
						super.onSuccess(result);
						if (result != null && result.data != null
								&& result.data.passwordPolicy != null) {
							// Filled before bindPolicy so the picker opens with the server's
							// flags.
							selectedItems.put(0,result.data.passwordPolicy.RequireLowercaseCharacters);
							selectedItems.put(1,result.data.passwordPolicy.RequireUppercaseCharacters);
							selectedItems.put(2,result.data.passwordPolicy.RequireNumbers);
							selectedItems.put(3,result.data.passwordPolicy.RequireSymbols);
							bindPolicy(result.data.passwordPolicy);
							// Cleared only after bindPolicy, so the switch state set during
							// binding is not sent back.
							policyLoading = false;
						}
					}
				});
	}

	/**
	 * Any OK result after loading ends in savePolicy, even when no branch changed anything. A missing extra
	 * keeps the current value as the default.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (reqCode == SETTING_PWD_LENGTH) {
				if (data != null && passwordPolicy != null) {
					passwordPolicy.MinimumPasswordLength = data.getIntExtra(
							"_currentValue",
							passwordPolicy.MinimumPasswordLength);
				}
			} else if (reqCode == SETTING_PWD_CHECK) {
				if (data != null && passwordPolicy != null) {
					passwordPolicy.PasswordReusePrevention = data.getIntExtra(
							"_currentValue",
							passwordPolicy.PasswordReusePrevention);
				}
			} else if (reqCode == SETTING_PWD_RETRY) {
				if (data != null && passwordPolicy != null) {
					passwordPolicy.MaxLoginAttemps = data.getIntExtra(
							"_currentValue",
							passwordPolicy.MaxLoginAttemps);
				}
			} else if (reqCode == SETTING_PWD_VALIDATE) {
				if (data != null && passwordPolicy != null) {
					// The validity editor returns its value as a string. A null or non-numeric
					// string makes parseInt throw, which is logged and leaves MaxPasswordAge as it
					// was, while "90" sets it to 90.
					String validDays = data
							.getStringExtra("_validateDays");
					try {
						passwordPolicy.MaxPasswordAge = Integer
								.parseInt(validDays);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			if (passwordPolicy != null) {
				savePolicy();
			}
		}
		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.passwd_length) {
			// The numeric rows pass the current value to the editor, so they do nothing until a
			// policy has loaded.
			if (passwordPolicy != null) {
				RamSettingRangePreferenceActivity.launch(this,
						SETTING_PWD_LENGTH,
						passwordPolicy.MinimumPasswordLength);
			}

		} else if (id == R.id.passwd_validate) {
			if (passwordPolicy != null) {
				RamSetPasswdValidateActivity.launch(this, SETTING_PWD_VALIDATE,
						passwordPolicy.MaxPasswordAge);
			}
		} else if (id == R.id.passwd_contains) {
			// The picker opens even before a load, with all four flags unselected. A choice then
			// only updates selectedItems, since saving needs a policy.
			containsSelection.setDefaultSelect(selectedItems);
			containsSelection.show();
		} else if (id == R.id.passwd_history_check) {
			if (passwordPolicy != null) {
				RamSettingRangePreferenceActivity.launch(this,
						SETTING_PWD_CHECK,
						passwordPolicy.PasswordReusePrevention);
			}
		} else if (id == R.id.passwd_retry_policy) {
			if (passwordPolicy != null) {
				RamSettingRangePreferenceActivity.launch(this,
						SETTING_PWD_RETRY, passwordPolicy.MaxLoginAttemps);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		lengthItem = (ActionItemView) rootView.findViewById(R.id.passwd_length);
		validateItem = (ActionItemView) rootView.findViewById(R.id.passwd_validate);
		containsItem = (ActionItemView) rootView.findViewById(R.id.passwd_contains);
		descriptionLayout = (InputFiveLayout) rootView.findViewById(R.id.passwd_description);
		historyCheckItem = (ActionItemView) rootView.findViewById(R.id.passwd_history_check);
		retryPolicyItem = (ActionItemView) rootView.findViewById(R.id.passwd_retry_policy);
		lengthItem
				.setItemContentColor(getResources().getColor(R.color.text_subtlest));
		validateItem.setItemContentColor(getResources().getColor(
				R.color.text_subtlest));
		containsItem.setItemContentColor(getResources().getColor(
				R.color.text_subtlest));
		historyCheckItem.setItemContentColor(getResources().getColor(
				R.color.text_subtlest));
		retryPolicyItem.setItemContentColor(getResources().getColor(
				R.color.text_subtlest));
		levelProgress = (ProgressBar) rootView.findViewById(R.id.level_progress);
		// Must run before loadPolicy: the load reply writes into selectedItems and bindPolicy
		// reads containsOptions, both created here.
		initContainsSelection();
		lengthItem.setOnClickListener(this);
		validateItem.setOnClickListener(this);
		containsItem.setOnClickListener(this);
		historyCheckItem.setOnClickListener(this);
		retryPolicyItem.setOnClickListener(this);
		// Toggling hard expiry changes the policy and saves at once, but only after loading has
		// finished.
		descriptionLayout
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (passwordPolicy != null) {
							passwordPolicy.HardExpiry = isChecked;
							if (!policyLoading) {
								savePolicy();
							}
						}
					}
				});
		loadPolicy();
		return rootView;
	}

	/**
	 * Length contributes length/32 of 45 points and each of eight settings adds 5, so a
	 * 32-character policy with everything on scores 85. For example, length 8 with lowercase,
	 * numbers and a 90-day validity gives 11.25 + 15 = 26.25. That picks the low drawable and sets
	 * progress 26 after truncation; above 30 picks the center drawable and above 60 the top one.
	 */
	public final void updateStrengthLevel() {
		if (passwordPolicy == null) {
			return;
		}
		double level = 0;
		level = ((double) passwordPolicy.MinimumPasswordLength / 32) * 45;
		if (passwordPolicy.RequireLowercaseCharacters) {
			level += 5;
		}
		if (passwordPolicy.RequireUppercaseCharacters) {
			level += 5;
		}
		if (passwordPolicy.RequireNumbers) {
			level += 5;
		}
		if (passwordPolicy.RequireSymbols) {
			level += 5;
		}
		if (passwordPolicy.MaxPasswordAge > 0) {
			level += 5;
		}
		if (passwordPolicy.PasswordReusePrevention > 0) {
			level += 5;
		}
		if (passwordPolicy.MaxLoginAttemps > 0) {
			level += 5;
		}
		if (passwordPolicy.HardExpiry) {
			level += 5;
		}
		if (level > 60) {
			levelProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.ram_pwd_top_level_bg));
		} else if (level > 30) {
			levelProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.ram_pwd_center_level_bg));
		} else {
			levelProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.ram_pwd_low_level_bg));
		}
		levelProgress.setProgress((int) level);
	}

	/**
	 * Stores the policy as the working copy, writes each row's summary through its format string
	 * and refreshes the strength bar. Both the load reply and the save reply go through here, so
	 * after either the screen matches the server's policy.
	 */
	public final void bindPolicy(RamPasswordPolicy policy) {
		passwordPolicy = policy;
		String passwordLength = String.format(
				getString(R.string.ram_passwd_length_formatter),
				policy.MinimumPasswordLength);
		lengthItem.setOptionTextView(passwordLength);
		String validDays = String.format(
				getString(R.string.ram_passwd_validate_formatter),
				policy.MaxPasswordAge);
		validateItem.setOptionTextView(validDays);
		showContainsSummary(policy);
		// May fire the switch listener; policyLoading keeps that from saving during the first
		// load.
		descriptionLayout.setChecked(policy.HardExpiry);
		String history = String.format(
				getString(R.string.ram_passwd_check_formatter),
				policy.PasswordReusePrevention);
		historyCheckItem.setOptionTextView(history);
		String retry = String.format(
				getString(R.string.ram_passwd_retry_formatter),
				policy.MaxLoginAttemps);
		retryPolicyItem.setOptionTextView(retry);
		updateStrengthLevel();
	}

	/**
	 * Builds the multi-select picker once from the passwd_contains string array. Its listener
	 * copies the four flags into passwordPolicy and saves.
	 */
	public final void initContainsSelection() {
		containsOptions = hostActivity.getResources().getStringArray(
				R.array.passwd_contains);
		selectedItems =new SparseBooleanArray(containsOptions.length);
		SingleSelectionListAdapter adapter = new SingleSelectionListAdapter(
				hostActivity, Arrays.asList(containsOptions), true);
		containsSelection = new ListMultiSelectionView(hostActivity, adapter);
		containsSelection.setTitle(getString(R.string.ram_passwd_contains));
		ListMultiSelectionView.MultiSelectionListener listener = new ListMultiSelectionView.MultiSelectionListener() {

			@Override
			public void onItemsSelect(SparseBooleanArray items) {
				// Keeps the picker's own array so the next open preselects these choices.
				selectedItems = items;
				if (passwordPolicy != null) {
					// SparseBooleanArray.get returns false for keys never set, so options left
					// unchecked clear their flag.
					passwordPolicy.RequireLowercaseCharacters = items.get(0);
					passwordPolicy.RequireUppercaseCharacters = items.get(1);
					passwordPolicy.RequireNumbers = items.get(2);
					passwordPolicy.RequireSymbols = items.get(3);
					savePolicy();
				}
			}
		};
		containsSelection.setMultiSelectionListener(listener);
	}

	/**
	 * Sends the whole passwordPolicy, not just the changed field, so it must be non-null; every
	 * caller checks that first.
	 */
	public final void savePolicy() {
		SetPasswordPolicy setPasswordPolicy = new SetPasswordPolicy(
				passwordPolicy);
		CommonOneConsoleRequest request = new CommonOneConsoleRequest(
				setPasswordPolicy.product(), setPasswordPolicy.apiName(), null,
				setPasswordPolicy.buildJsonParams());
		Mercury.getInstance().fetchData(
				request,
				Conditions.make(false, false, false),
				new DefaultCallback<CommonOneConsoleResult<SetPasswordPolicyResult>>(
						hostActivity, "", getString(R.string.action_commiting)) {
					@Override
					public void onException(HandlerException ex) {
						super.onException(ex);
					}

					@Override
					public void onFail(Object error) {
						super.onFail(error);
					}

					@Override
					public void onSuccess(
							CommonOneConsoleResult<SetPasswordPolicyResult> result) {
						super.onSuccess(result);
						// isAdded guards against a reply arriving after the fragment is detached,
						// since bindPolicy needs resources and views. A failed save rebinds
						// nothing, so the rows keep their earlier text while passwordPolicy keeps
						// the edited values.
						if (isAdded() && result != null && result.data != null
								&& result.data.passwordPolicy != null) {
							bindPolicy(result.data.passwordPolicy);
						}
					}
				});
	}
	/**
	 * Joins the names of the required character classes in fixed order, adding a comma only when
	 * something is already written. For example, lowercase and symbols give the first and fourth
	 * option names joined by a comma, and no flags give an empty summary. containsOptions needs at
	 * least four entries.
	 */
	public final void showContainsSummary(RamPasswordPolicy policy){
		StringBuilder summary = new StringBuilder();
		if (policy.RequireLowercaseCharacters){
			summary.append(containsOptions[0]);
		}
		if (policy.RequireUppercaseCharacters){
			if (!TextUtils.isEmpty(summary.toString())){
				summary.append(",");
				summary.append(containsOptions[1]);
			}else{
				summary.append(containsOptions[1]);
			}
		}
		if (policy.RequireNumbers){
			if (!TextUtils.isEmpty(summary.toString())){
				summary.append(",");
				summary.append(containsOptions[2]);
			}else{
				summary.append(containsOptions[2]);
			}
		}
		if (policy.RequireSymbols){
			if (!TextUtils.isEmpty(summary.toString())){
				summary.append(",");
				summary.append(containsOptions[3]);
			}else{
				summary.append(containsOptions[3]);
			}
		}
		containsItem
		.setOptionTextView(summary.toString());
	}
}
