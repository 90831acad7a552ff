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

		ImageView img3 = (ImageView) view.findViewById(R.id.mainbg);
		ImageView img = (ImageView) view.findViewById(R.id.imageView1);

		TextView titletxt = (TextView) view.findViewById(R.id.textView1);
		FancyButton spot = (FancyButton) view.findViewById(R.id.btn_spotify);
		titletxt.setText(PromoData.titles.get(Integer.valueOf(getItemIndex())));

		TextView subtitletxt = (TextView) view.findViewById(R.id.textView2);
		if (!PromoData.subtitles.isEmpty()) {
			subtitletxt.setText(PromoData.subtitles.get(Integer.valueOf(getItemIndex())));



			ImageLoader
					.with(context)
					.load(getImageUrl())
					.into(img);

			ImageLoader
					.with(context)
					.load(PromoData.backgroundUrls
							.get(Integer.valueOf(getItemIndex()))).into(img3);
		}

		spot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the store app first. The web page is the fallback when no activity handles
				// market: links.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id="
									+ PromoData.packageNames
											.get(Integer.valueOf(getItemIndex())))));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ PromoData.packageNames
											.get(Integer.valueOf(getItemIndex())))));
				}

			}
		});


		bindImageView(view, img);

		return view;
	}

}
