package com.bradarel.games.engines.puzzles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/*
 * This class helps to save current game state to the file, and also restore recently saved state
 */
public class GameSaver {
	private PuzzleView _puzzleView;
	private ImagesAdapter _adapter;
	private Counter _counter;
	private int _catalogId;						// Current game picture catalog ID, -1 for a custom picture
	private int _pictureId;						// Current game picture ID, -1 for a custom picture
	private String _filePath;					// Custom picture file path, null when the picture comes from the catalog
	private String _storageDir;

	public GameSaver(PuzzleView puzzleView, ImagesAdapter adapter, Counter counter, String dir) {
		_puzzleView = puzzleView;
		_adapter = adapter;
		_counter = counter;
		_storageDir = dir;
	}	
	
	public int getCatalogId() {
		return _catalogId;
	}

	public int getPictureId() {
		return _pictureId;
	}	
	
	// Set picture which will be used for puzzle game. This picture is set from a custom image file
	public void setCurrentGamePicture(String filePath) {
		_filePath = filePath;
		_catalogId = -1;
		_pictureId = -1;
	}
	
	// Set picture which will be used for puzzle game. This picture is set from our puzzle catalog
	public void setCurrentGamePicture(int catalogId, int pictureId) {
		_filePath = null;
		_catalogId = catalogId;
		_pictureId = pictureId;
	}	
	
	public String getPuzzleDir() {
		return _storageDir;
	}
	
	private String getStateFileName() {
		String result;
		if (_filePath != null)
		{
			File f = new File(_filePath);
			result = "state_" + f.getName() + ".bin";
		}
		else
		{
			result = "state_" + _catalogId + "_" + _pictureId + ".bin";
		}
		return result;
	}	
	
	// Save current game state to FS
	public boolean saveCurrentGameState() {
		boolean result = false;
		
		// The directory is concatenated as given, so _storageDir must end with a separator.
		File outputFile = new File(getPuzzleDir() + getStateFileName());
		// State is serialized to memory first. The file is opened only after both saveState calls
		// succeed, so a failed serialization leaves any earlier file untouched.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		ObjectOutput out;
		try {
			out = new ObjectOutputStream(bos);
      
			// loadCurrentGameState must read in this same order: view first, then counter.
			_puzzleView.saveState(out);
			_counter.saveState(out);

			out.close();
      
			FileOutputStream outputStream = new FileOutputStream(outputFile);
			try {
				outputStream.write(bos.toByteArray());
				outputStream.flush();
			} finally {
				outputStream.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
			// Failures are only logged. The method then returns false.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	// Checks whether a saved state exists for the current picture
	public boolean hasCurrentGameState() {
		File inFile = new File(getPuzzleDir() + getStateFileName());		
		return inFile.isFile();
	}

	// Restore the saved game state of the current picture, from FS
	public boolean loadCurrentGameState() {
		boolean result = false;
		
		File inFile = new File(getPuzzleDir() + getStateFileName());		
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(inFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return result;
		}
		
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(inStream);
			// -1 means a custom picture with no catalog resource.
			int resId = -1;
			if (_catalogId != -1) {
				resId = _adapter.getResourceId(_catalogId, _pictureId);
			}
			_puzzleView.restoreState(in, resId); 		
			// A failed timer restore still counts as a loaded game
			try {
				_counter.restoreState(in);

				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally  {
			// Closes the raw stream even when building the ObjectInputStream fails.
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		return result;
	}	
	
	public void clearCurrentGameState() {
		File outputFile = new File(getPuzzleDir() + getStateFileName());
		outputFile.delete();
	}
}
