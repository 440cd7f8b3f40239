/*
 * Fetches one ECS image's details through the DescribeImages console API and publishes the outcome
 * as a StateFlow of Loading, Success or Error. loadData builds the request and hands it to Mercury
 * with a callback, and that callback writes either the first returned image or an error message
 * into the shared state. The state starts as Loading, and loadData never resets it, so a repeated
 * call keeps showing the previous result until the new one lands.
 */
package com.alibaba.aliyun.biz.products.ecs.image

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeImages
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeImagesResult
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ImageDetailViewModel(context: Application) : AndroidViewModel(context) {
    private val application = getApplication<Application>()

    /**
     * Only this class writes the state; uiState exposes the same flow read-only to observers.
     */
    private val mutableUiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = mutableUiState

    fun loadData(regionId: String, imageId: String) {
        viewModelScope.launch {
            try {
                val request = DescribeImages().apply {
                    this.regionId = regionId
                    this.imageId = imageId
                }
                // fetchData takes a callback, so the coroutine only submits the request, and
                // results arrive later through the overrides below.
                Mercury.getInstance().fetchData(
                    CommonOneConsoleRequest(
                        request.product(),
                        request.apiName(),
                        request.regionId,
                        request.buildJsonParams()
                    ), object : GenericsCallback<CommonOneConsoleResult<DescribeImagesResult>>() {

                        override fun onSuccess(response: CommonOneConsoleResult<DescribeImagesResult>) {
                            // A null anywhere in this chain, or an empty list, yields the generic
                            // error; otherwise only the first entry is kept, so with two images
                            // returned, image[0] is shown.
                            val image = response.data?.images?.image
                            if (image.isNullOrEmpty()) {
                                mutableUiState.value =
                                    UiState.Error(application.getString(R.string.image_load_error))
                            } else {
                                mutableUiState.value = UiState.Success(image[0])
                            }
                        }

                        override fun onFail(why: Any?) {
                            mutableUiState.value =
                                UiState.Error(application.getString(R.string.image_load_error))
                        }

                        override fun onException(exception: HandlerException) {
                            // Prefers the exception's own message and falls back to the localized
                            // error text only when it is null.
                            mutableUiState.value = UiState.Error(
                                exception.message ?: application.getString(R.string.image_load_error)
                            )
                        }
                    })
            } catch (e: Exception) {
                // This catch covers exceptions thrown while building or submitting the request,
                // not failures later reported through the callback.
                mutableUiState.value = UiState.Error(
                    e.message ?: application.getString(R.string.image_load_error)
                )
            }
        }
    }

    /**
     * Loading is the initial state; Success and Error are set only by loadData.
     */
    sealed class UiState {
        object Loading : UiState()
        data class Success(val image: DescribeImagesResult.Image) : UiState()
        data class Error(val message: String) : UiState()
    }
}
