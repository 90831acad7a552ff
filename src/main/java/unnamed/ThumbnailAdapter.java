/*
 * Supplies one cell per drawable resource id to an AdapterView and shows each drawable as its
 * cell's background. Tapping a cell passes its id to GlareActivity.setGlareBackground, so the
 * activity given must be a GlareActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.activityes.GlareActivity;

public class ThumbnailAdapter extends BaseAdapter 
{

	LayoutInflater inflater;
	Activity activity;
	int[] resourceIds;
	public static int selectedPosition = 0;
	String label;
 
	public ThumbnailAdapter(Activity a,int[] resourceIds,String label) {

		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = a;
		this.resourceIds=resourceIds;
		this.label=label;
		
	}
 
	@Override
	public int getCount() {
		
		return resourceIds.length;
	}
 
	@Override
	public Object getItem(int i) {

		return resourceIds[i];
	}

	@Override
	public long getItemId(int i) {

		// Uses the position as the id, while getItem returns the resource id.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_twoway, null);
 
			holder.image = (ImageView) convertView.findViewById(R.id.ivimg);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivSelected);
			holder.container=(RelativeLayout) convertView.findViewById(R.id.lout_main);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
		try {
			
			// The check icon is hidden on every row, regardless of selectedPosition.
			holder.selectedIcon.setVisibility(View.GONE);

			// Setting the background rather than the image source stretches the drawable to the
			// view's size.
			holder.image.setBackgroundResource(resourceIds[position]);

			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((GlareActivity)activity).setGlareBackground(resourceIds[position]);
				}
			});
			
		} catch (Exception e) {
		}

		return convertView;
	}
	class ViewHolder {

		ImageView image,selectedIcon;
		RelativeLayout container;
	}
}
