/*
 * Feeds a list of named image effects to an AdapterView, each row showing the same thumbnail
 * through a GPUImageView. Row 0 shows the thumbnail unfiltered, and a click on it asks the
 * context, which must be an EffectActivityFromEffect, to apply its default filter. Other rows
 * build a filter from the FilterSpec at the same index and hand it to the listener when clicked.
 * The selected row is kept in a static field, so all instances share it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.activityes.EffectActivityFromEffect;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EffectAdapter extends BaseAdapter {

	private ImageFilter filter;
	LayoutInflater inflater;
	Context context;
	String thumbnailPath;
	List<String> names;
	/**
	 * Because this field is static, the selection survives a new adapter instance. The check icon
	 * is shown only on the row at this position.
	 */
	public static int selectedPosition = 0;
	List<FilterTools.FilterSpec> filters;
	FilterTools.OnFilterSelectedListener listener;

	public EffectAdapter(Context c, List<String> names, List<FilterTools.FilterSpec> filters, String path, FilterTools.OnFilterSelectedListener listener){
		inflater = (LayoutInflater) c   
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = c;
		this.names=names;
		thumbnailPath = path;
		this.filters=filters;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// names sets the row count, so for every position above 0 filters must hold at least as
		// many entries as names.
		return names.size();
	}

	@Override
	public Object getItem(int i) {
		return names.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_effect, null);

			holder.preview = (GPUImageView) convertView.findViewById(R.id.ivimg);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivSelected);
			holder.label = (TextView) convertView.findViewById(R.id.tvName);
			holder.container=(LinearLayout) convertView.findViewById(R.id.lout_main);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		try {
			if (position == selectedPosition)
				holder.selectedIcon.setVisibility(View.VISIBLE);
			else
				holder.selectedIcon.setVisibility(View.GONE);

			holder.label.setText(names.get(position));

			if (position== 0){
				final ViewHolder target = holder;
				// Both caches are bypassed, so every bind reloads the file at thumbnailPath from
				// disk.
				ImageLoader.with(context).load(thumbnailPath).asBitmap().diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(new ImageTarget<Bitmap>(){
					@Override
					public void onResourceReady(Bitmap bitmap, TransitionAnimation t) {
						target.preview.setImage(bitmap);
					}
				});
			}
			else {
				final ViewHolder target = holder;

				ImageLoader.with(context).load(thumbnailPath).asBitmap().diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(new ImageTarget<Bitmap>(){
					@Override
					public void onResourceReady(Bitmap bitmap, TransitionAnimation t) {
						target.preview.setImage(bitmap);

						// The filter is set when the filter field is null, or when the spec at
						// this position is non-null and its class differs from the class of that
						// field.
						if(filter == null || filters.get(position) != null && !(filter.getClass().equals(filters.get(position).getClass()))) {
							Log.e("filter", "" + filters.get(position));
							target.preview.setFilter(FilterTools.createFilter(context, filters.get(position)));
							target.preview.requestRender();
						}
					}
				});

			}



			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPosition=position;
					// Redrawing all rows moves the check icon to the clicked row before the filter
					// is applied.
					notifyDataSetChanged();

					if(position == 0) {
						((EffectActivityFromEffect) context).applyDefaultFilter();
					}
					else {
						listener.onFilterSelected(FilterTools.createFilter(context, filters.get(position)));
					}
				}
			});
		} catch (Exception e) {}

		return convertView;
	}
	class ViewHolder {

		GPUImageView preview;
		ImageView selectedIcon;
		TextView label;
		LinearLayout container;
	}

}
