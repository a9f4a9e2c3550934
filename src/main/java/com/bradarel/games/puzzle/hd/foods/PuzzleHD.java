/*
 * Configures the Puzzle engine for a food-themed game through overrides that supply its data:
 * thumbnail and full-size picture resources grouped into seventeen themes, theme names from a
 * string array resource, one music track, colour pairs, an app id and an ad unit id. Most getters
 * return fields directly. getStrings instead reads resources. onCreate runs the base setup and
 * then passes the ad unit id to the inherited _adsConfig. onResume and onPause forward lifecycle
 * events to the MobclickAgent analytics agent.
 */
package com.bradarel.games.puzzle.hd.foods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.bradarel.games.engines.puzzles.Puzzle;
import com.umeng.analytics.MobclickAgent;

public class PuzzleHD extends Puzzle {
	/**
	 * Returned by getAppAdId and also handed to the admob setup in onCreate, so both paths use the
	 * same unit id.
	 */
	private String AD_UNIT_ID ="YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Serves both as the app id and as the value getPuzzleDataDirectory returns, so changing it
	 * changes both at once.
	 */
	private String APP_ID = "food_hd";
	/**
	 * Only one track, returned as is by getMusicArray.
	 */
	private int[] musics = {R.raw.piano_nature };
	/**
	 * Rows 0 (cake) and 16 (barbecue) hold ten thumbnails and the other fifteen rows hold six. To
	 * add a picture to a theme, add its thumbnail here in the same column as its image in
	 * fullSizePictures.
	 */
	private int[][] thumbs = { 
			{ R.drawable.cake_thumb_001, R.drawable.cake_thumb_002, R.drawable.cake_thumb_003,
				R.drawable.cake_thumb_004,R.drawable.cake_thumb_005, R.drawable.cake_thumb_006,
				R.drawable.cake_thumb_007,R.drawable.cake_thumb_008, R.drawable.cake_thumb_009,
			    R.drawable.cake_thumb_010 },
			{ R.drawable.coffee_thumb_001, R.drawable.coffee_thumb_002, R.drawable.coffee_thumb_003,
				R.drawable.coffee_thumb_004, R.drawable.coffee_thumb_005, R.drawable.coffee_thumb_006 },
			{ R.drawable.french_thumb_001,R.drawable.french_thumb_002, R.drawable.french_thumb_003,
				R.drawable.french_thumb_004,R.drawable.french_thumb_005, R.drawable.french_thumb_006 },
			{ R.drawable.fruit_thumb_001,R.drawable.fruit_thumb_002, R.drawable.fruit_thumb_003,
				R.drawable.fruit_thumb_004, R.drawable.fruit_thumb_005, R.drawable.fruit_thumb_006 },
			{ R.drawable.icecream_thumb_001,R.drawable.icecream_thumb_002, R.drawable.icecream_thumb_003,
				R.drawable.icecream_thumb_004, R.drawable.icecream_thumb_005, R.drawable.icecream_thumb_006 },
			{ R.drawable.japanese_thumb_001,R.drawable.japanese_thumb_002, R.drawable.japanese_thumb_003,
				R.drawable.japanese_thumb_004, R.drawable.japanese_thumb_005, R.drawable.japanese_thumb_006 },
			{ R.drawable.russian_thumb_001,R.drawable.russian_thumb_002, R.drawable.russian_thumb_003,
				R.drawable.russian_thumb_004, R.drawable.russian_thumb_005, R.drawable.russian_thumb_006 },
			{ R.drawable.seafood_thumb_001,R.drawable.seafood_thumb_002, R.drawable.seafood_thumb_003,
				R.drawable.seafood_thumb_004, R.drawable.seafood_thumb_005, R.drawable.seafood_thumb_006 },
			{ R.drawable.drink_thumb_001,R.drawable.drink_thumb_002, R.drawable.drink_thumb_003,
				R.drawable.drink_thumb_004, R.drawable.drink_thumb_005, R.drawable.drink_thumb_006 },
			{ R.drawable.sushi_thumb_001,R.drawable.sushi_thumb_002, R.drawable.sushi_thumb_003,
				R.drawable.sushi_thumb_004, R.drawable.sushi_thumb_005, R.drawable.sushi_thumb_006 },
			{ R.drawable.korean_thumb_001,R.drawable.korean_thumb_002, R.drawable.korean_thumb_003,
				R.drawable.korean_thumb_004, R.drawable.korean_thumb_005, R.drawable.korean_thumb_006 },
			{ R.drawable.italian_thumb_001,R.drawable.italian_thumb_002, R.drawable.italian_thumb_003,
				R.drawable.italian_thumb_004, R.drawable.italian_thumb_005, R.drawable.italian_thumb_006 },
			{ R.drawable.beer_thumb_001, R.drawable.beer_thumb_002, R.drawable.beer_thumb_003,
				R.drawable.beer_thumb_004, R.drawable.beer_thumb_005, R.drawable.beer_thumb_006 },
			{ R.drawable.kimchi_thumb_001, R.drawable.kimchi_thumb_002, R.drawable.kimchi_thumb_003,
				R.drawable.kimchi_thumb_004, R.drawable.kimchi_thumb_005, R.drawable.kimchi_thumb_006 },
			{ R.drawable.kitchen_thumb_001, R.drawable.kitchen_thumb_002, R.drawable.kitchen_thumb_003,
				R.drawable.kitchen_thumb_004, R.drawable.kitchen_thumb_005, R.drawable.kitchen_thumb_006 },
			{ R.drawable.chocolate_thumb_001, R.drawable.chocolate_thumb_002, R.drawable.chocolate_thumb_003,
				R.drawable.chocolate_thumb_004, R.drawable.chocolate_thumb_005, R.drawable.chocolate_thumb_006 },
			{ R.drawable.barbecue_thumb_001, R.drawable.barbecue_thumb_002, R.drawable.barbecue_thumb_003,
				R.drawable.barbecue_thumb_004, R.drawable.barbecue_thumb_005, R.drawable.barbecue_thumb_006 ,
				R.drawable.barbecue_thumb_007,R.drawable.barbecue_thumb_008, R.drawable.barbecue_thumb_009,
			    R.drawable.barbecue_thumb_010 },
		};
		
	/**
	 * Seventeen theme rows, ten pictures for cake and barbecue and six for the others; row i here
	 * and row i of thumbs are the same theme, picture for thumbnail.
	 */
	private int[][] fullSizePictures = {
			{ R.drawable.cake_001, R.drawable.cake_002, R.drawable.cake_003,R.drawable.cake_004,
				R.drawable.cake_005,R.drawable.cake_006,R.drawable.cake_007,R.drawable.cake_008,
				R.drawable.cake_009,R.drawable.cake_010},
			{ R.drawable.coffee_001,R.drawable.coffee_002, R.drawable.coffee_003,R.drawable.coffee_004,
				R.drawable.coffee_005,R.drawable.coffee_006},
			{ R.drawable.french_001,R.drawable.french_002, R.drawable.french_003,R.drawable.french_004,
				R.drawable.french_005,R.drawable.french_006},
			{ R.drawable.fruit_001,R.drawable.fruit_002, R.drawable.fruit_003,R.drawable.fruit_004,
				R.drawable.fruit_005,R.drawable.fruit_006},
			{ R.drawable.icecream_001,R.drawable.icecream_002, R.drawable.icecream_003,R.drawable.icecream_004,
				R.drawable.icecream_005,R.drawable.icecream_006 },
			{ R.drawable.japanese_001, R.drawable.japanese_002,R.drawable.japanese_003,R.drawable.japanese_004,
				R.drawable.japanese_005,R.drawable.japanese_006},
			{ R.drawable.russian_001,R.drawable.russian_002, R.drawable.russian_003,R.drawable.russian_004,
				R.drawable.russian_005,R.drawable.russian_006},
			{ R.drawable.seafood_001, R.drawable.seafood_002,R.drawable.seafood_003,R.drawable.seafood_004,
				R.drawable.seafood_005,R.drawable.seafood_006},
			{ R.drawable.drink_001,R.drawable.drink_002, R.drawable.drink_003,R.drawable.drink_004,
				R.drawable.drink_005,R.drawable.drink_006},
			{ R.drawable.sushi_001, R.drawable.sushi_002,R.drawable.sushi_003,R.drawable.sushi_004,
				R.drawable.sushi_005,R.drawable.sushi_006},
			{ R.drawable.korean_001, R.drawable.korean_002,R.drawable.korean_003,R.drawable.korean_004,
				R.drawable.korean_005,R.drawable.korean_006 },
			{ R.drawable.italian_001, R.drawable.italian_002,R.drawable.italian_003,R.drawable.italian_004,
				R.drawable.italian_005,R.drawable.italian_006},
			{ R.drawable.beer_001, R.drawable.beer_002,R.drawable.beer_003,R.drawable.beer_004,
				R.drawable.beer_005,R.drawable.beer_006},
			{ R.drawable.kimchi_001, R.drawable.kimchi_002,R.drawable.kimchi_003,R.drawable.kimchi_004,
				R.drawable.kimchi_005,R.drawable.kimchi_006},
			{ R.drawable.kitchen_001, R.drawable.kitchen_002,R.drawable.kitchen_003,R.drawable.kitchen_004,
				R.drawable.kitchen_005,R.drawable.kitchen_006},
			{ R.drawable.chocolate_001, R.drawable.chocolate_002,R.drawable.chocolate_003,R.drawable.chocolate_004,
				R.drawable.chocolate_005,R.drawable.chocolate_006},
			{ R.drawable.barbecue_001, R.drawable.barbecue_002,R.drawable.barbecue_003,R.drawable.barbecue_004,
				R.drawable.barbecue_005,R.drawable.barbecue_006,R.drawable.barbecue_007,R.drawable.barbecue_008,
				R.drawable.barbecue_009,R.drawable.barbecue_010},  
		};
	
	/**
	 * Five colour pairs returned by getColors. How the two entries of a pair are used is decided
	 * by the code that calls getColors.
	 */
	private int[][] colors = {
			{ Color.CYAN, Color.BLACK}, 
			{Color.GRAY, Color.BLUE}, 
			{Color.WHITE, Color.RED}, 
			{Color.DKGRAY, Color.LTGRAY}, 
			{Color.YELLOW, Color.WHITE}
		};

	@Override
	public int[][] getColors() {
		// Returns the field itself rather than a copy, so a caller that writes into it changes
		// what every later call sees. The same holds for the music, thumbnail and picture getters.
		return colors;
	}

	public PuzzleHD(){
		// Only logs under the tag "trace", as several getters here do, so the order of calls can
		// be followed in logcat.
		Log.d("trace", "PuzzleHD");
	}
	
	@Override
	public String getAppAdId() {
		Log.d("trace", "getAppAdId");
		return AD_UNIT_ID;
	}

	@Override
	public String getAppId() {
		Log.d("trace", "getAppId");
		return APP_ID;
	}

	@Override
	protected int[] getMusicArray() {
		return musics;
	}

	/**
	 * Thumbnail resources, will be used on the main puzzle selection
	 * screen
	 */
	@Override
	public int[][] getThumbnails() {
		return thumbs;
	}

	/**
	 * Full size picture resources, grouped by theme
	 */
	@Override
	public int[][] getImages() {
		return fullSizePictures;
	}

	@Override
	public String getPuzzleDataDirectory() {
		Log.d("trace", "getPuzzleDataDirectory");
		// Returns the app id, so the data directory name and the app id stay equal.
		return APP_ID;
	}

	@Override
	public int getTextColorOverBackground() {
		Log.d("trace", "getTextColorOverBackground");
		// Always red, whatever theme or picture is shown behind the text.
		return Color.RED;
	}
	@Override
	public String[] getStrings() {
		Log.d("trace", "getStrings");
		// Reads the theme_list array from resources on every call, unlike the other getters, which
		// return fields set up at construction.
		return getResources().getStringArray(R.array.theme_list);
	}
	
	@Override
	public boolean hasKidsMode() {
		// Reports that this game offers no kids mode.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("trace", "onActivityResult");
		// Adds logging only and leaves all result handling to the base implementation.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before the ad setup below; _adsConfig is an inherited field that this class never
		// assigns.
		super.onCreate(savedInstanceState);
		// Two entries: the network name "admob" at index 0 and the ad unit id at index 1, the
		// layout handed to handleAdmob here.
		String[] adInfos = new String[2];
		adInfos[0] = "admob";
		adInfos[1] = AD_UNIT_ID;
		_adsConfig.handleAdmob(adInfos);
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent after the base class has resumed. It pairs
        // with the call in onPause so each visible session has a start and an end.
        MobclickAgent.onResume(this);
      }
      @Override
      public void onPause() {
       super.onPause();
       // Matches the onResume call. Dropping either one leaves the analytics agent with unmatched
       // session events.
       MobclickAgent.onPause(this);
      }
	
}
