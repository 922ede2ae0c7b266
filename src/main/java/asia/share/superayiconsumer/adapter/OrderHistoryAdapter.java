/*
 * Lists a user's orders with address, time range, status text and colour, price, the server's name
 * and image, and a premium marker. setOrderList swaps in a shallow copy of the given list and
 * refreshes the list. getView builds rows only when the status filter given to the constructor is
 * all, confirmed or completed. Tapping a row's background opens a detail screen through
 * ActivityController, chosen by the order's status string. One ImageLoader, built with the
 * application context, serves every row.
 */
package asia.share.superayiconsumer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.fragment.OrderHistoryFragment;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.TimeUtil;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

	private ArrayList<Order> orders = new ArrayList<Order>();

	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Status filter fixed at construction; it decides in getView whether rows are built.
	 */
	int status;

	public OrderHistoryAdapter(Activity activity,
			OrderHistoryFragment orderHistoryFragment, int status) {
		this.activity = activity;
		this.status = status;
		imageLoader = new ImageLoader(activity.getApplicationContext(), 70,
				R.drawable.small_aunty_logo);
	}

	public class ViewHolder {
		public TextView address, time, price, status, name;
		public LinearLayout bg;
		public ImageView icon, icon_highclass;
	}

	@Override
	public int getCount() {

		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound from orders directly, so callers cannot get orders back through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOrderList(ArrayList<Order> list) {
		// A null list is ignored: current rows stay and no refresh happens. Cloning means later
		// changes to the caller's list do not reach the rows until setOrderList is called again.
		if (list != null) {

			orders = (ArrayList<Order>) list.clone();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Only these three filter values make getView build a row.
		if (status == Global.STATUS_ALL || status == Global.STATUS_CONFIRMED || status == Global.STATUS_COMPLETED) {

			v = getAllConfirmedCompletedOrderViews(convertView, position);
		}

		return v;
	}

	public View getAllConfirmedCompletedOrderViews(View convertView,
			int position) {
		View v = convertView;
		ViewHolder holder = null;
		if (v == null) {
			// List item is null, so we can set the custom layout.
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.order_history_item, null);

			holder = new ViewHolder();

			holder.address = (TextView) v.findViewById(R.id._ADDRESS);
			holder.time = (TextView) v.findViewById(R.id._TIME);
			holder.status = (TextView) v.findViewById(R.id._STATUS);
			holder.price = (TextView) v.findViewById(R.id._PRICE);
			holder.name = (TextView) v.findViewById(R.id._NAME);
			holder.icon = (ImageView) v.findViewById(R.id._ICON);
			holder.bg = (LinearLayout) v.findViewById(R.id._BG);
			holder.icon_highclass = (ImageView) v
					.findViewById(R.id._HIGH_END_IMG);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// A null entry leaves the row's views as they were inflated or last bound.
		final Order order = orders.get(position);
		if (order != null) {
			setOrder(holder, order);
		}
		return v;
	}

	private void setOrder(ViewHolder holder, final Order order) {
		// A new listener on each bind captures this row's order, so a recycled view opens the
		// order it currently shows. Completed and requested orders open the order detail screen,
		// payment_pending and confirmed open the confirmed detail screen, and other statuses such
		// as request_canceled do nothing.
		holder.bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (order.status.equals("completed")) {
					ActivityController.toggleOrderDetailActivity(activity,
							order);

				} else if (order.status.equals("payment_pending")
							|| order.status.equals("confirmed")) {

					/**
					 * Give orderDetail for chatting activity
					 */
					ActivityController.toggleOrderDetailConfirmedActivity(activity, order);

				} else if (order.status.equals("requested")
						|| order.status.equals("confirmed")) {

					ActivityController.toggleOrderDetailActivity(activity,
							order);

				}
			}
		});
		/**
		 * Setting Highclass
		 */
		if (order.type != null && order.type.equals("PremiumOrder")) {
			// INVISIBLE keeps the marker's space, so text lines up across premium and ordinary
			// rows.
			holder.icon_highclass.setVisibility(View.VISIBLE);
		} else {
			holder.icon_highclass.setVisibility(View.INVISIBLE);
		}

		holder.address.setText(order.serviceAddress);
		String startTime = TimeUtil
				.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(
						order.startTime, true);
		String endTime = TimeUtil
				.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.endTime,
						false);
		// The time range is written only when both ends convert to non-null strings.
		if (startTime != null && endTime != null)
			holder.time.setText(startTime + " - " + endTime);
		holder.status.setText(order.getOrderStatus());

		// Both colours are set explicitly, so a recycled row that was red goes back to black.
		if (order.status.equals("requested")) {
			holder.status.setTextColor(Color.RED);
		} else {
			holder.status.setTextColor(Color.BLACK);
		}
		boolean isHasDiscountPrice = order.isAlipayPriceWithDiscountScore;

		// Both branches choose the same way: the discounted price when the flag is set, otherwise
		// the plain price. The int cast drops any fraction, so 89.9 shows as "￥89".
		if (order.status.equals("completed")) {
			if (order.isAlipayPriceWithDiscountScore) {
				holder.price.setText("￥"
						+ (int) order.alipayPriceWithDiscountScore);
			} else {
				holder.price.setText("￥" + (int) order.alipayPrice);
			}
		} else {
			holder.price.setText("￥"
					+ (int) (isHasDiscountPrice ? order.alipayPriceWithDiscountScore
							: order.alipayPrice));
		}

		holder.name.setText(order.getServerName());
		imageLoader.displayImage(order.getServerProfileImage(), holder.icon,
				activity);

		// Finished orders (completed, canceled requests and timeouts) get the gray background;
		// every other status gets the normal one.
		if (order.status.equals("completed")
				|| order.status.equals("request_canceled")
				|| order.status.equals("timeout")) {

			holder.bg.setBackgroundResource(R.drawable.order_history_gray_bg_drawable);
		} else {
			holder.bg.setBackgroundResource(R.drawable.order_history_bg_drawable);
		}
	}
}
