/*
 * Launches the camera app so it writes its photo into a new JPEG file in a "photos" folder of the
 * shared pictures directory. run() creates that file through getAlbumDir and createImageFile, then
 * starts the capture activity with the file's Uri as output and the caller's request code. The
 * file path is kept in _filePath for getResultFilePath, which returns null until a file has been
 * created.
 */
package com.bradarel.games.engines.puzzles.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhoto implements  Runnable  {
	private static final String JPEG_FILE_PREFIX = "photo_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	int _actionCode;
	Activity _activity;
	private String _filePath;
	public TakePhoto(Activity activity, int actionCode){
		_actionCode = actionCode;
		_activity  = activity;
	}
	public void run(){
		dispatchTakePictureIntent(_actionCode);
	}

	private void dispatchTakePictureIntent(int actionCode) {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File f = null;
		
		try {
			f = createImageFile();
			// A null file means storage is not mounted or the folder could not be made, so no
			// capture is started.
			if( f == null )
				return;
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		}
		
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));		
		_activity.startActivityForResult(takePictureIntent, actionCode);
	}


	/* Photo album for this application */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			storageDir = new File (
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"photos"
			);

			if( storageDir != null ) {
				// mkdirs returns false when the folder already exists, so only a folder that is
				// still missing counts as failure.
				if (! storageDir.mkdirs()) {
					if( !storageDir.exists() ) {
						Log.d("TakePhoto", "failed to create directory CameraSample");
						return null;
					}
				}
			}
		} else {
			Log.v(TakePhoto.class.getSimpleName(), "External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		if( albumF == null )
			return null;
		// createTempFile puts random characters between prefix and suffix, so two photos taken in
		// the same second still get distinct names.
		File result = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		_filePath = result.getAbsolutePath();
		return result;
	}
	
	public String getResultFilePath(){
		return _filePath;
	}
}
