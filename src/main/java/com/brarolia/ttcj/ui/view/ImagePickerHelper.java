/*
 * Drives a chain of Activity results: capture, pick and crop requests are started on the host
 * activity, and onActivityResult moves each finished step on. The chain runs from picture to an
 * optional crop, then to optional compression, then to the RxBus post. The output and crop Uris,
 * the compression settings and the pick limit live in fields. The host saves and restores them
 * through onSaveInstanceState and onCreate, so a recreated activity can finish the chain. A camera
 * request without permission asks for it first and retries the capture from
 * onRequestPermissionsResult.
 */
package com.brarolia.ttcj.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.activity.ImageCropActivity;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes pictures for a screen: from the camera or the gallery, optionally cropped square
 * (avatars) in ImageCropActivity, optionally compressed to setMaxSize KB. The result goes out on
 * RxBus under the screen's event code: a TResult, or a String telling why it failed. A cancel
 * sends nothing. The screen passes its onCreate, onSaveInstanceState, onActivityResult and
 * onRequestPermissionsResult calls on.
 */
public class ImagePickerHelper {
    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult ignore the host's
     * own requests.
     */
    private static final int REQUEST_CAPTURE = 0x3001;
    private static final int REQUEST_PICK = 0x3002;
    private static final int REQUEST_CROP = 0x3003;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3004;

    private final Activity activity;
    private int eventCode;
    /**
     * In KB; 100 by default.
     */
    private int maxSize = 100;
    private boolean compress;
    /**
     * Caps how many gallery items pickedPaths keeps.
     */
    private int pickLimit = 1;
    /** Where the camera writes, and where a crop writes (null: no crop). */
    private Uri outputUri;
    /**
     * A non-null crop Uri is what sends a capture or a pick through ImageCropActivity.
     */
    private Uri cropUri;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring the Uris lets a result that arrives after the host was recreated still
            // find its file and crop target.
            outputUri = savedInstanceState.getParcelable("picker_output");
            cropUri = savedInstanceState.getParcelable("picker_crop");
            compress = savedInstanceState.getBoolean("picker_compress");
            maxSize = savedInstanceState.getInt("picker_max_size", maxSize);
            pickLimit = savedInstanceState.getInt("picker_limit", pickLimit);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("picker_output", outputUri);
        outState.putParcelable("picker_crop", cropUri);
        outState.putBoolean("picker_compress", compress);
        outState.putInt("picker_max_size", maxSize);
        outState.putInt("picker_limit", pickLimit);
    }

    /** The RxBus code the results are posted under. */
    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    /** The largest compressed size, in KB. */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void enableCompress() {
        compress = true;
    }

    /** A camera picture, written to the file of this file Uri. */
    public void takePhoto(Uri uri) {
        outputUri = uri;
        // Cleared so a crop target left by an earlier avatar request does not apply to this plain
        // picture.
        cropUri = null;
        capture();
    }

    /** A camera picture written to uri, then cropped square into the same folder. */
    public void takeAvatarPhoto(Uri uri) {
        outputUri = uri;
        cropUri = cropTarget(uri);
        capture();
    }

    /** Up to limit pictures from the gallery. */
    public void pickPhotos(int limit) {
        cropUri = null;
        pickLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is offered only when more than one picture may be taken; the limit is
        // applied again in pickedPaths.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** One gallery picture, cropped square into the file of this file Uri. */
    public void pickAvatarPhoto(Uri uri) {
        // pickPhotos clears cropUri, so the crop target must be set after that call; the gallery
        // answer arrives later, when cropUri already holds this Uri.
        pickPhotos(1);
        cropUri = uri;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code belongs to the host and is left alone.
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Any result other than OK or CANCELED counts as a failure.
        if (resultCode != Activity.RESULT_OK) {
            fail(activity.getString(R.string.picker_fail));
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            if (cropUri != null) {
                // The full camera picture is the crop's input; the cropped result comes back under
                // REQUEST_CROP.
                crop(outputUri);
            } else {
                deliver(single(outputUri.getPath()));
            }
        } else if (requestCode == REQUEST_PICK) {
            ArrayList<String> paths = pickedPaths(data);
            if (paths.isEmpty()) {
                fail(activity.getString(R.string.picker_fail));
            } else if (cropUri != null) {
                // Only the first picked file is cropped, even if more were returned.
                crop(Uri.fromFile(new File(paths.get(0))));
            } else {
                ArrayList<TImage> images = new ArrayList<>();
                for (String path : paths) {
                    // Each picked file becomes one TImage, and they go out together in one
                    // TResult.
                    images.add(TImage.of(path, TImage.FromType.OTHER));
                }
                deliver(images);
            }
        } else {
            // The crop screen returns its output Uri under the same extra key it was given.
            Uri cropped = data.getParcelableExtra("org.devio.takephoto.OutputUri");
            deliver(single(cropped.getPath()));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty result array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            fail(activity.getString(R.string.picker_camera_denied));
        }
    }

    private void capture() {
        // Without camera permission this method asks for it and returns; outputUri stays set, so
        // the retry from onRequestPermissionsResult writes to the same file.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File file = new File(outputUri.getPath());
        // Creates the folder so the camera app can write into it.
        file.getParentFile().mkdirs();
        // The camera app gets a content Uri from the FileProvider, whose authority must match the
        // one this package declares; the write and read grants let that app fill the file.
        Uri shared = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void crop(Uri input) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("org.devio.takephoto.InputUri", input);
        intent.putExtra("org.devio.takephoto.OutputUri", cropUri);
        // A fixed 1:1 ratio makes the crop square.
        intent.putExtra("org.devio.takephoto.AspectRatioSet", true);
        intent.putExtra("org.devio.takephoto.AspectRatioX", 1f);
        intent.putExtra("org.devio.takephoto.AspectRatioY", 1f);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The gallery answer as local files (content is copied into the cache), up to the limit. */
    private ArrayList<String> pickedPaths(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Multiple selection answers in ClipData; e.g. with 5 chosen and a limit of 3, the first 3
        // are kept. A single pick answers through getData instead.
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount() && i < pickLimit; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Each Uri becomes a local file; a Uri that gives no file is dropped, and if none
            // remain the caller reports a failure.
            File file = ImageCropActivity.uriToFile(uri, activity);
            if (file != null) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private void deliver(ArrayList<TImage> images) {
        if (!compress) {
            RxBus.getDefault().post(eventCode, TResult.of(images));
            return;
        }
        // maxSize is in KB and the config takes bytes: the default 100 becomes 102400.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize * 1024).create();
        CompressImageImpl.of(activity, config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                RxBus.getDefault().post(eventCode, TResult.of(images));
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                // A failed compression posts its message as a String under the same code, so
                // subscribers tell results from failures by type.
                fail(msg);
            }
        }).compress();
    }

    private void fail(String msg) {
        RxBus.getDefault().post(eventCode, msg);
    }

    private static ArrayList<TImage> single(String path) {
        ArrayList<TImage> images = new ArrayList<>();
        images.add(TImage.of(path, TImage.FromType.OTHER));
        return images;
    }

    /** The crop of a camera picture goes beside it, as name_crop.jpg. */
    private static Uri cropTarget(Uri uri) {
        File file = new File(uri.getPath());
        // The suffix is appended to the whole name: /a/b/p.jpg gives /a/b/p.jpg_crop.jpg.
        return Uri.fromFile(new File(file.getParentFile(), file.getName() + "_crop.jpg"));
    }
}
