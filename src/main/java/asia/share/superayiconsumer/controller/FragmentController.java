/*
 * Manages the fragments stacked in the main container by tag, and each fragment's tag doubles as
 * its back stack entry name so entries can be found again. Each toggle method creates its fragment
 * only when no fragment with that tag is present, begins its own transaction, adds it (home
 * replaces instead) and commits it onto the back stack. The other two methods unwind that stack.
 */
package asia.share.superayiconsumer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.fragment.BookingFragment;
import asia.share.superayiconsumer.fragment.ChooseTimeFragment;
import asia.share.superayiconsumer.fragment.HomeFragment;
import asia.share.superayiconsumer.fragment.OrderFragment;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.TimeInfo;

import java.util.Calendar;

public class FragmentController {
	public FragmentController() {

	}

	public static void recycleFragments(FragmentActivity currentActivity) {
		FragmentManager fragmentMgr = currentActivity.getSupportFragmentManager();

		// popBackStackImmediate runs the pop synchronously, so the count drops on each pass and
		// the loop ends when the stack is empty.
		while (fragmentMgr.getBackStackEntryCount() > 0){
			fragmentMgr.popBackStackImmediate();
		}
	}

	public static void backToHomeFragment(FragmentManager fragmentMgr) {
		while (fragmentMgr.getBackStackEntryCount() > 0) {
			// Reads the name of the top entry; popping stops once home is on top, and if home is
			// not on the stack every entry is popped. For a stack of home, booking, order it pops
			// order, then booking, and stops.
			String tag = fragmentMgr.getBackStackEntryAt(
					fragmentMgr.getBackStackEntryCount() - 1).getName();
			if (tag.equals("home_fragment_key"))
				break;
			else
				fragmentMgr.popBackStackImmediate();
		}
	}

	public static void toggleHomeFragment(FrameLayout homeFragmentContainer,
										  FragmentTransaction fragmentTransc, FragmentManager fragmentMgr) {
		// The tag check keeps a second home fragment from being added while one is present.
		if (fragmentMgr.findFragmentByTag("home_fragment_key") == null) {
			HomeFragment homeFragment = new HomeFragment();

			fragmentTransc = fragmentMgr.beginTransaction();
			// replace removes whatever is in the container before adding home, while the other
			// toggles use add to layer on top of it.
			fragmentTransc.replace(homeFragmentContainer.getId(), homeFragment,
					"home_fragment_key");
			fragmentTransc
					.addToBackStack("home_fragment_key");
			fragmentTransc.commit();
		}
	}

	public static void toggleBookingFragment(FrameLayout homeFragmentContainer,
			FragmentTransaction fragmentTransc, FragmentManager fragmentMgr) {

		if (fragmentMgr.findFragmentByTag("booking_fragment_key") == null) {
			BookingFragment bookingFragment = new BookingFragment();
			fragmentTransc = fragmentMgr.beginTransaction();
			fragmentTransc.add(homeFragmentContainer.getId(), bookingFragment,
					"booking_fragment_key");
			fragmentTransc
					.addToBackStack("booking_fragment_key");
			fragmentTransc.commit();
		}
	}

	public static void toggleOrderFragment(FrameLayout homeFragmentContainer,
			FragmentTransaction fragmentTransc, FragmentManager fragmentMgr) {
		if (fragmentMgr.findFragmentByTag("order_fragment_key") == null) {
			Calendar c = CalendarHelper.getSystemCalendar();
			// The default time is one hour after the system time; Calendar.add carries over, so
			// 23:30 becomes 00:30 on the next day.
			c.add(Calendar.HOUR_OF_DAY, 1);
			TimeInfo timeInfo = new TimeInfo(
					"\u4eca\u5929",
					c);
			Order order = null;
			Fragment bookingFragment = fragmentMgr.findFragmentByTag("booking_fragment_key");
			// When a booking fragment exists, its time info and the host activity's created order
			// replace the defaults, and this cast needs the host to be a MainContainerActivity;
			// otherwise order goes into the arguments as null.
			if (bookingFragment instanceof BookingFragment) {
				timeInfo = ((BookingFragment) bookingFragment).timeInfo;
				order = ((MainContainerActivity) bookingFragment.getActivity())
						.getCreateOrderResult();
			}
			OrderFragment orderFragment = new OrderFragment();
			fragmentTransc = fragmentMgr.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putSerializable(
					"time_info_key",
					timeInfo);
			bundle.putSerializable("order_key",
					order);
			orderFragment.setArguments(bundle);
			fragmentTransc.add(homeFragmentContainer.getId(), orderFragment,
					"order_fragment_key");
			fragmentTransc
					.addToBackStack("order_fragment_key");
			// commit is asynchronous, so findFragmentByTag may not see the new fragment until the
			// transaction runs.
			fragmentTransc.commit();
		}
	}

	public static void toggleChooseTimeFragment(FrameLayout homeFragmentContainer,
			FragmentTransaction fragmentTransc, FragmentManager fragmentMgr) {

		if (fragmentMgr.findFragmentByTag("choose_time_fragment_key") == null) {
			ChooseTimeFragment chooseTimeFragment = new ChooseTimeFragment();
			fragmentTransc = fragmentMgr.beginTransaction();
			fragmentTransc.add(homeFragmentContainer.getId(),
					chooseTimeFragment,
					"choose_time_fragment_key");
			fragmentTransc
					.addToBackStack("choose_time_fragment_key");
			fragmentTransc.commit();
		}
	}
}
