/*
 * Shows a dialog fragment with a title, a description, a check box and two buttons, all filled
 * from a mutable DialogConfig. The companion's create turns nullable strings into a config and
 * attaches the listener. The view is inflated lazily from the constructor's context and kept for
 * the instance's lifetime. On each view creation the config is pushed into the widgets and the
 * click handlers are bound. Each button click passes the current check state to the listener and
 * then dismisses.
 */
package com.alibaba.aliyun.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import kotlin.LazyThreadSafetyMode

/**
 * The constructor's defaults only let the fragment manager re-create a shown dialog, which then has
 * the default config and no listener.
 */
class KGeneralCheckDialog constructor(val mContext: Context = AliyunUI.getAppContext(), val config: DialogConfig = DialogConfig(mContext)) : DialogFragment() {

	var listener: DialogListener? = null


	/**
	 * Inflated without a parent so that this same cached view can be returned by onCreateView;
	 * NONE assumes all access happens on the main thread.
	 */
	private val mView: View by lazy(LazyThreadSafetyMode.NONE) {
		LayoutInflater.from(mContext).inflate(R.layout.dialog_common_check, null, false)
	}
	private val titleTV: TextView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.tv_title) }
	private val contentTV: TextView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.tv_description) }
	private val rightBtn: TextView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.btn_right) }
	private val leftBtn: TextView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.btn_left) }
	private val checkCB: CheckBox by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<CheckBox>(R.id.checkbox) }

	// The left button reports buttonLClick, the right button buttonRClick
	private fun bindListeners() {
		rightBtn.setOnClickListener(this::onRightButtonClick)
		leftBtn.setOnClickListener(this::onLeftButtonClick)
	}

	private fun applyConfig() {
		this.setTitle(config.title)
		this.setContent(config.content)
		this.setCheckTitle(config.checkTitle)
		this.setLeftButton(config.leftButton)
		this.setRightButton(config.rightButton)
	}


	override fun onAttach(context: Context) {
		super.onAttach(context)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		var dialog = super.onCreateDialog(savedInstanceState)
		return dialog
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The title bar is dropped, and the cached view is detached from any earlier parent,
		// because a view that still has a parent cannot be attached again when the fragment's view
		// is re-created.
		dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
		(mView.parent as? ViewGroup)?.removeView(mView)
		return mView
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// applyConfig runs on every view creation, so text from the config replaces any widget
		// text set directly. The check state and the right button's enabled flag are not kept in
		// the config, so they stay as last set on the cached view.
		applyConfig()
		bindListeners()
	}

	/**
	 * Because the view is cached, this can be called before the dialog is shown.
	 */
	fun setCheck(isChecked: Boolean) {
		checkCB.isChecked = isChecked
	}

	fun setCheckTitle(text: String) {
		config.checkTitle = text
		checkCB.text = text
	}

	/**
	 * A null becomes "" in the config, and empty content is hidden with GONE so it takes no space.
	 * For example, setContent(null) stores "" and hides the description.
	 */
	fun setContent(content: String?) {
		config.content = content ?: ""
		if (TextUtils.isEmpty(config.content)) {
			contentTV.visibility = View.GONE
		} else {
			contentTV.visibility = View.VISIBLE
			contentTV.text = content
		}
	}

	fun setLeftButton(text: String) {
		config.leftButton = text
		leftBtn.text = text
	}

	fun setOnCheckChangeListener(checkListener: CompoundButton.OnCheckedChangeListener) {
		checkCB.setOnCheckedChangeListener(checkListener)
	}

	fun setRightButton(text: String) {
		config.rightButton = text
		rightBtn.text = text
	}

	fun setRightButtonEnable(enable: Boolean) {
		rightBtn.isEnabled = enable
	}

	/**
	 * Same rule as setContent: a null or empty title hides the title view.
	 */
	fun setTitle(title: String?) {
		config.title = title ?: ""
		if (TextUtils.isEmpty(config.title)) {
			titleTV.visibility = View.GONE
		} else {
			titleTV.visibility = View.VISIBLE
			titleTV.text = title
		}
	}

	private fun onLeftButtonClick(view: View) {
		// The check state is read at click time, before dismiss tears the dialog down.
		listener?.buttonLClick(checkCB.isChecked)
		dismiss()
	}

	private fun onRightButtonClick(view: View) {
		listener?.buttonRClick(checkCB.isChecked)
		dismiss()
	}


	/**
	 * Each field starts empty except the buttons, which start from the confirm and action_cancel
	 * string resources.
	 */
	class DialogConfig constructor(context: Context) {
		var title: String = ""
		var content: String = ""
		var checkTitle: String = ""
		var leftButton: String = context.getString(R.string.confirm)
		var rightButton: String = context.getString(R.string.action_cancel)

	}

	/**
	 * Both callbacks have no-op bodies, so a caller overrides only the buttons it handles.
	 */
	abstract class DialogListener {
		open fun buttonLClick(isChecked: Boolean) {}

		open fun buttonRClick(isChecked: Boolean) {}
	}

	companion object Instance {
		fun create(context: Context,
		           title: String?,
		           content: String?,
		           checkTitle: String?,
		           btnLText: String?,
		           btnRText: String?,
		           listener: DialogListener): KGeneralCheckDialog {
			// create overwrites both button defaults, so a null button text gives an empty button
			// rather than the resource string. For example, btnLText = null sets leftButton to "".
			val config: DialogConfig = KGeneralCheckDialog.DialogConfig(context)
			config.title = title ?: ""
			config.content = content ?: ""
			config.checkTitle = checkTitle ?: ""
			config.leftButton = btnLText ?: ""
			config.rightButton = btnRText ?: ""

			val dialog: KGeneralCheckDialog = KGeneralCheckDialog(context, config)
			dialog.listener = listener

			return dialog
		}
	}
}
