/*
 * Builds one grid cell that promotes another app, filling its title, subtitle, icon and background
 * from the PromoData lists at this item's index. The cell's button opens that app's store page.
 * Every list read here must hold an entry at getItemIndex().
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.love.photo.frames.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class AppPromoItem extends GridItemBase {
	Context context;

	public AppPromoItem(Context m) {
		super(m);
		context = m;

	}

	@Override
	public View createView() {

		View view;

		view = LayoutInflater.from(getContext()).inflate(
				R.layout.rp_grid_item2, null);

		ImageView backgroundView = (ImageView) view.findViewById(R.id.mainbg);
		ImageView iconView = (ImageView) view.findViewById(R.id.imageView1);

		TextView titleView = (TextView) view.findViewById(R.id.textView1);
		FancyButton storeButton = (FancyButton) view.findViewById(R.id.btn_spotify);
		titleView.setText(PromoData.titles.get(getItemIndex()));

		TextView subtitleView = (TextView) view.findViewById(R.id.textView2);
		// When subtitles is empty only the title is shown; the subtitle, icon and background are
		// all skipped.
		if (!PromoData.subtitles.isEmpty()) {
			subtitleView.setText(PromoData.subtitles.get(getItemIndex()));



			ImageLoader
					.with(context)
					.load(getImageUrl())
					.into(iconView);

			ImageLoader
					.with(context)
					.load(PromoData.backgroundUrls
							.get(getItemIndex())).into(backgroundView);
		}

		storeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The market: URI opens an installed store app. If no activity handles it, the
				// same package id is opened as a web URL instead.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id="
									+ PromoData.packageNames
											.get(getItemIndex()))));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ PromoData.packageNames
											.get(getItemIndex()))));
				}

			}
		});


		bindImageView(view, iconView);

		return view;
	}

}
