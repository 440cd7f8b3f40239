/*
 * Runs a gallery where tapping an image picks it at once, with the bottom bar hidden. The image
 * goes to the clip screen (136) if clipping is supported, else to the edit screen (135) by path,
 * else it is compressed on its own. A successful clip or edit result finishes the activity with
 * RESULT_OK.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressImageTask;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.EditSupport;

public class UnityGalleryFragment extends BasicGalleryFragment implements AdapterView.OnItemClickListener {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(PissarroResources.IdRes.bottom_bar).setVisibility(View.GONE);
        mImageGridFragment.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MediaImage item = mImageGridFragment.getItem(position);
        if (EditSupport.hasClip()) {
            Intent intent = new Intent(getContext(), ImageClipActivity.class);
            intent.putExtra("IMAGE_PATH", item.getPath());
            startActivityForResult(intent, 136);
        } else if (EditSupport.hasUnityEffect()) {
            // Unlike the atlas fragments, this sends the path as IMAGE_PATH rather than a list
            // under PREVIEW_CHECKED.
            Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
            intent.putExtra("IMAGE_PATH", item.getPath());
            startActivityForResult(intent, 135);
        } else {
            // onPostExecute receives an untyped result, casts it to Image and hands it to
            // deliverResult. That calls the task's own onPostExecute first, then broadcasts the
            // single path and finishes.
            new CompressImageTask(getContext()) {
                @Override
                protected void onPostExecute(Object o) {
                    deliverResult((Image) o);
                }

                protected void deliverResult(Image image) {
                    super.onPostExecute(image);
                    ActivityUtils.sendCompleteBroadcast(getContext(), image.getPath());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }.execute(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 136:
                // Clip and edit results fall through to the same finish.
                case 135:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }
}
