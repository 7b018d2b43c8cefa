// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): hands on to the system camera and gallery
// intents and returns the picked image as a file in the cache dir through the callbacks. The camera is
// given no EXTRA_OUTPUT (that would need a FileProvider); the picture it returns is saved to that file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int TAKE_PICTURE = 0b1101101100 + (1 << 13);
    private static final int SOURCE_CHOOSER = 0b1101101100 + (1 << 14);
    private static final String KEY_PHOTO = "last_photo", KEY_TYPE = "type", KEY_FOLDER = "folder";

    /**
     * Nothing in this stub ever reports DOCUMENTS. EasyImage gives that source for pictures picked
     * through its document picker.
     */
    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static class Configuration {
        private final Context context;

        Configuration(Context context) {
            this.context = context;
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }

        // The stand-in keeps every image in the cache dir, wherever the real one would save it.
        public Configuration saveInAppExternalFilesDir() {
            return this;
        }

        public Configuration saveInRootPicturesDirectory() {
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    private static File newImageFile(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), prefs(context).getString(KEY_FOLDER, "EasyImage"));
        dir.mkdirs();
        return File.createTempFile("img", ".jpg", dir);
    }

    private static Intent cameraIntent(Context context, int type) {
        try {
            File photo = newImageFile(context);
            prefs(context).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void openCamera(Activity activity, int type) {
        activity.startActivityForResult(cameraIntent(activity, type), TAKE_PICTURE);
    }

    public static void openCamera(Fragment fragment, int type) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), type), TAKE_PICTURE);
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(activity, type)});
        activity.startActivityForResult(chooser, SOURCE_CHOOSER);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != TAKE_PICTURE && requestCode != SOURCE_CHOOSER) return;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        boolean fromGallery = requestCode == SOURCE_CHOOSER && data != null && data.getData() != null;
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file = fromGallery ? newImageFile(activity) : new File(prefs(activity).getString(KEY_PHOTO, ""));
            try (OutputStream out = new FileOutputStream(file)) {
                if (fromGallery) {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    in.close();
                } else {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        File file = path == null ? null : new File(path);
        return file != null && file.exists() ? file : null;
    }
}
