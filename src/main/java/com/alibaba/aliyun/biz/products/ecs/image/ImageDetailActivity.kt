/*
 * Shows the details of one ECS image as a list of label/value rows. onCreate reads the region and
 * image ids from the intent, and only when both are present fills the fixed labels and collects
 * the view model's uiState. A Loading state asks the view model to load, Error shows a toast, and
 * Success fills values and rebuilds the rows. loadImageDetail fetches the image directly through
 * Mercury and ends in the same updateValue/refreshDetailRows pair. labels and values are parallel
 * lists read by index, so both must keep the same order and length.
 */
package com.alibaba.aliyun.biz.products.ecs.image

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeImages
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeImagesResult
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.android.utils.text.TimeUtils
import kotlinx.coroutines.launch

@Route(path = "/image/detail", extras = -2147483647)
class ImageDetailActivity : AliyunBaseActivity() {

    private lateinit var header: KAliyunHeader2

    private lateinit var container: LinearLayout
    private lateinit var inflater: LayoutInflater

    /**
     * Stays null when the extra is absent, and then nothing is loaded or shown.
     */
    private var regionId: String? = null
    private var imageId: String? = null
    /**
     * Must match the key that launch uses when it writes the extra.
     */
    private val imageIdKey = "imageId_"

    private lateinit var viewModel: ImageDetailViewModel

    /**
     * labels[i] is shown beside values[i] in refreshDetailRows, which reads values for every
     * label, so values must already hold one entry per label.
     */
    private val labels = mutableListOf<String>()
    private val values = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_detail)
        header = findViewById(R.id.header)
        container = findViewById(R.id.container)
        inflater = LayoutInflater.from(this)

        initHeader()

        // Scoped to this activity, so the instance is reused across configuration changes.
        viewModel = ViewModelProvider(this)[ImageDetailViewModel::class.java]

        intent?.let { intent ->
            regionId = intent.getStringExtra("regionId")
            imageId = intent.getStringExtra(imageIdKey)
            regionId?.let { rid ->
                imageId?.let { iid ->
                    fillLabels()
                    lifecycleScope.launch {
                        // Collection runs while the activity is at least STARTED.
                        lifecycleScope.launchWhenStarted {
                            viewModel.uiState.collect {
                                // Loading triggers viewModel.loadData with the ids captured above,
                                // Error toasts its message, and Success renders the image.
                                when (it) {
                                    is ImageDetailViewModel.UiState.Loading -> viewModel.loadData(rid, iid)
                                    is ImageDetailViewModel.UiState.Error -> it.message.showToast()
                                    is ImageDetailViewModel.UiState.Success -> {
                                        // values must be filled before the rows are rebuilt,
                                        // because each row reads values[index].
                                        updateValue(it.image)
                                        refreshDetailRows()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initHeader() {
        header.setTitle("镜像详情")
        header.setLeftEnable(true)
        header.setLeftButtonClickListener {
            finish()
        }
    }

    private fun refreshDetailRows() {
        // Clears earlier rows so a second Success does not add duplicates.
        container.removeAllViews()
        labels.forEachIndexed { index, s ->
            val row = inflater.inflate(R.layout.item_kv_detail, null)
            val name = row.findViewById<TextView>(R.id.name)
            val value = row.findViewById<TextView>(R.id.value)
            name.text = s
            val v = when (index) {
                // Indexes 2 and 6 hold the image type and status strings built by
                // Consts.getColorValueWithPrefix, which are parsed with Html.fromHtml. All other
                // entries are plain text, so these indexes must follow any reordering in
                // updateValue.
                2, 6 -> {
                    Html.fromHtml(values[index])
                }
                else -> {
                    values[index]
                }
            }
            value.text = v
            // Inserting at index keeps the rows in the same order as labels.
            container.addView(row, index)
        }
    }

    private fun fillLabels() {
        // Twelve labels; updateValue adds exactly twelve values in the matching order.
        labels.addAll(
            listOf(
                "镜像ID：",
                "镜像名称：",

                "镜像类型：",
                "系统平台：",
                "系统类型：",

                "创建时间：",
                "状态：",
                "进度：",
                "快照详情：",
                "Product Code：",
                "系统大小：",
                "描述："
            )
        )
    }

    private fun updateValue(image: DescribeImagesResult.Image) {
        // Cleared first so that a reload replaces the values instead of appending to them.
        values.clear()
        values.add(image.imageId)
        values.add(image.imageName)
        values.add(Consts.getColorValueWithPrefix("image", image.imageOwnerAlias))
        values.add(image.architecture)
        values.add(image.platform)
        // creationTime is turned into a long by TimeUtils, then reformatted by DateUtil.
        values.add(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(image.creationTime)))
        values.add(Consts.getColorValueWithPrefix("image", image.status))
        values.add(image.progress)
        // Each disk mapping becomes one line, for example two mappings give two "device |
        // snapshotId | size" lines. A null list yields an empty string, so index 8 is still
        // filled.
        val s = image.diskDeviceMappings?.diskDeviceMapping?.joinToString("\n") {
            "${it.device} | ${it.snapshotId} | ${it.size}"
        } ?: ""
        values.add(s)
        values.add("${image.productCode} ")
        // For example, a size of 40 becomes "40GB".
        values.add("${image.size}GB")
        values.add(image.description)
    }

    /**
     * Builds DescribeImages from the current regionId and imageId, wraps it in a
     * CommonOneConsoleRequest and fetches it asynchronously.
     */
    private fun loadImageDetail() {
        val request = DescribeImages().also {
            it.regionId = regionId
            it.imageId = imageId
        }

        Mercury.getInstance().fetchData(
            CommonOneConsoleRequest(
                request.product(),
                request.apiName(),
                request.regionId,
                request.buildJsonParams()
            ),
            object : GenericsCallback<CommonOneConsoleResult<DescribeImagesResult>>() {
                override fun onException(exception: HandlerException) {
                    exception.message.showToast()
                }

                override fun onFail(why: Any) {
                    R.string.image_load_error.showToast()
                }

                override fun onSuccess(response: CommonOneConsoleResult<DescribeImagesResult>) {
                    // Only the first image is used. A null response chain or an empty list falls
                    // through to the toast below, which prefers the server message and otherwise
                    // uses image_load_error.
                    val image = response.data?.images?.image?.firstOrNull()
                    image?.let {
                        updateValue(it)
                        refreshDetailRows()
                    } ?: let {
                        (response.message ?: getString(R.string.image_load_error)).showToast()
                    }
                }
            })
    }

    /**
     * Takes a nullable receiver so that exception and response messages can be passed in without
     * checks.
     */
    private fun String?.showToast() = AliyunUI.showNewToast(this, 2)
    /**
     * Resolves the string resource, then reuses the String helper.
     */
    private fun Int.showToast() = getString(this).showToast()

    companion object {
        // Writes the same keys that onCreate reads, and "imageId_" must stay equal to imageIdKey.
        fun launch(context: Activity, regionId: String, imageId: String) {
            val i = Intent(context, ImageDetailActivity::class.java)
            val extras = Bundle().also {
                it.putString("regionId", regionId)
                it.putString("imageId_", imageId)
            }
            i.putExtras(extras)
            context.startActivity(i)
        }
    }
}
