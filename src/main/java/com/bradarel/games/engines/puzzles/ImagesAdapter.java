/*
 * Feeds a two-level picture grid: the top level lists categories, and after a click it lists that
 * category's pictures. The level is chosen by _inCategory, where -1 means the top level. All data
 * comes from the provider, which must be set before getCount, getView or onItemClick. At the top
 * level a click either runs an extra action or enters a category. Inside a category it reports the
 * chosen image resource to the listener.
 */
package com.bradarel.games.engines.puzzles;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradarel.games.puzzle.hd.foods.R;

import java.util.HashMap;

public class ImagesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater _inflater;
    /**
     * Views are cached here only at the top level, so getItem returns null for positions not shown
     * there.
     */
    private HashMap<Integer, View> _views = new HashMap<Integer, View>();
    private int _inCategory = -1;
    private Context _context;
    private OnImageSelectedListener _listener;
    private SpecificParametersProvider _provider;

    ImagesAdapter(Context context) {
        _context = context;
        _inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
    	_listener = listener;
    }

    public int getCount() {
    	// At the top level there is one cell per thumbnail row. Inside a category there is one
    	// cell per thumbnail in that row.
    	return (_inCategory == -1) ? _provider.getThumbnails().length :  _provider.getThumbnails()[_inCategory].length;
    }

    public Object getItem(int position) {
        return _views.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public int getResourceId(int categoryId, int pictureId) {    	
    	return _provider.getImages()[categoryId][pictureId];
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		convertView = _inflater.inflate(R.layout.gallery_item, parent, false);    		
        }
    	ImageView imgView = (ImageView) convertView.findViewById(R.id.gridview_item_image);
    	TextView textView = (TextView) convertView.findViewById(R.id.gridview_item_text);
        if (_inCategory == - 1) {
	        textView.setText(_provider.getStrings()[position]);
	        int resId = _provider.getThumbnails()[position][0];
	        imgView.setImageResource(resId);
			_views.put(position, convertView);
	        textView.setVisibility(View.VISIBLE);
	        // Colours cycle through four entries. mutate lets this cell's background change colour
	        // without recolouring other views that share the drawable.
	        int colorIndex = position % 4;
			GradientDrawable shape =  (GradientDrawable)convertView.getBackground().mutate();
    		shape.setColor(_provider.getColors()[colorIndex][0]); 
    		textView.setTextColor(_provider.getColors()[colorIndex][1]);    		
        } else {
	        int resId = _provider.getThumbnails()[_inCategory][position];
	        imgView.setImageResource(resId);
	        textView.setVisibility(View.GONE);
	        int colorIndex = _inCategory % 4;
			GradientDrawable shape =  (GradientDrawable)convertView.getBackground().mutate();
    		shape.setColor(_provider.getColors()[colorIndex][0]); 
        }
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if (_inCategory == - 1) {
    		// Top-level positions past the image categories map to provider runnables, e.g. 5
    		// categories and position 6 runs runnables[1]. A position past the runnables too falls
    		// through and is used as a category index.
    		int imagesLength = _provider.getImages().length;
    		if (position >= imagesLength) {
    			int runnablePosition = position - imagesLength;
    			if (runnablePosition < _provider.getRunnables().length) {
    				_provider.getRunnables()[runnablePosition].run();
    				return;
    			}
    		}
    		_inCategory = position;
        	// Invalidated rather than changed, because both the count and the cell layout switch
        	// between levels.
        	this.notifyDataSetInvalidated();
        } else {
        	if (_listener  != null) {
        		_listener.onImageSelected(_provider.getImages()[_inCategory][position], _inCategory, position);
        	}
        }
    }
    
    public boolean inCategory() {
    	return _inCategory != -1;
    }
    
    public void exitCategory() {
    	// Returns to the category level and rebuilds the grid.
    	_inCategory = -1;
    	this.notifyDataSetInvalidated();
    }
    
    public void setParamsProvider(SpecificParametersProvider provider) { 
    	_provider = provider;
    }
    
    interface OnImageSelectedListener {
    	void onImageSelected(int resourceId, int categoryIndex, int imageIndex); 
    }
}
