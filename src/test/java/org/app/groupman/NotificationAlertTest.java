/*
 * Sends each code from 1 to 20 to the NotificationAlert plugin and checks that the latest toast
 * shows the string resource for that code.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotificationAlertTest extends GroupManCase {

	/**
	 * The index is the code minus one: code 1 expects memberUpdated and code 20 expects
	 * memberRemovedGroup. An entry inserted here shifts every later code.
	 */
	private static final int[] TEXTS = { R.string.memberUpdated, R.string.memberCreated, R.string.memberDeleted,
			R.string.groupCreated, R.string.groupUpdated, R.string.eventCreated, R.string.eventUpdated,
			R.string.def_memberName, R.string.def_groupTitle, R.string.def_eventTitle, R.string.saveEventFirst,
			R.string.saveGroupFirst, R.string.eventDeleted, R.string.groupDeleted, R.string.memberAdded,
			R.string.memberRemoved, R.string.imageAdded, R.string.imageRemoved, R.string.memberAddedGroup,
			R.string.memberRemovedGroup };

	@Test
	public void eachCodeToastsItsText() {
		for (int code = 1; code <= 20; code++) {
			exec("NotificationAlert", "", "[" + code + "]");
			// Only the latest toast is read, so each code must be checked right after its own
			// call.
			assertEquals("code " + code, activity.getString(TEXTS[code - 1]), ShadowToast.getTextOfLatestToast());
		}
	}
}
