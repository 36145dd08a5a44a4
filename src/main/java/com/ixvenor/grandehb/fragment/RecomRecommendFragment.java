/*
 * Drives the recommendation form as chained pick-lists, each fed by a server call: city, then
 * district, then house, then exhibition room. Employees also fill a card number, a relation, a
 * visit date, a visit area and a visit address. Choosing a higher level reloads what depends on
 * it: a new city refreshes districts and houses, and a new house, or a fresh house list, drops the
 * room. The chosen objects live in fields such as intentCity, intentHouse, visitArea and
 * visitAddress, and their ids are what get sent; the text rows only show names. Submitting runs
 * checkFields, then a repeat check on the server, then a confirm dialog, then the broker or
 * employee request, whose reply doBindDataRecommended handles.
 */
package com.ixvenor.grandehb.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.model.XcfcCity;
import com.ixvenor.grandehb.model.XcfcDistrict;
import com.ixvenor.grandehb.model.XcfcHouse;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.protocol.XcfcCitiesResult;
import com.ixvenor.grandehb.net.protocol.XcfcDistrictsResult;
import com.ixvenor.grandehb.net.protocol.XcfcHousesResult;
import com.ixvenor.grandehb.net.protocol.XcfcRecommendResult;
import com.ixvenor.grandehb.net.protocol.XcfcRelationsResult;
import com.ixvenor.grandehb.sp.UserSP_;

import java.util.Calendar;

/**
 * The recommend tab when logged in: the form that recommends a client for a house, with the
 * employee's extra rows. RecomRecommendFragment_ binds the views and clicks and moves the loads to
 * the background and their replies to the main thread.
 */
public class RecomRecommendFragment extends BaseFragment {

	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	static final int PICK_CONTACT = 5202;

	TextView txtIntentCity;
	TextView edt_visit_date;
	RelativeLayout rlIntentExhibition;
	RelativeLayout rl_visit_address;
	Button btnRecommendImmediate;
	EditText edt_card_no;
	EditText edtManRecommended;
	TextView txtRemark;
	TextView txtManRecommended;
	LinearLayout llSheet;
	TextView edtIntentHouses;
	RelativeLayout rl_card_no;
	EditText edtIntentCity;
	EditText edtRemark;
	TextView txtContactWay;
	ImageView ivContactManRecommended;
	TextView edt_visit_address;
	TextView edt_visit_area;
	TextView txtIntentHouses;
	RelativeLayout rl_relation;
	TextView edt_intent_exhibition;
	RelativeLayout visit_date;
	TextView edt_relation;
	RelativeLayout rlIntentHouseRight;
	EditText edtContactWay;
	TextView txtIntentCityUnit;
	RelativeLayout rlIntentExhibitionRight;
	RelativeLayout rl_visit_area;

	UserSP_ userSP;
	MainApp mApp;
	INetHandler netHandler;

	/**
	 * The objects behind the pick rows. Each is null until chosen and is reset whenever the level
	 * above it changes.
	 */
	private XcfcCity intentCity;
	/**
	 * Last house reply. rlIntentHouseRight builds its dialog from this, so it must be replaced
	 * before new houses can be offered.
	 */
	private XcfcHousesResult housesResult;
	private XcfcHouse intentHouse;
	private XcfcCitiesResult exhibitionsResult;
	private XcfcCity intentExhibition;
	private XcfcDistrictsResult districtsResult;
	private XcfcRelationsResult relationsResult;
	private XcfcCitiesResult areasResult;
	/**
	 * Must be set before the address list can be fetched, because addresses are requested by this
	 * area's id.
	 */
	private XcfcCity visitArea;
	private XcfcCitiesResult addressesResult;
	private XcfcCity visitAddress;
	private XcfcRecommendResult recommendResult;

	/**
	 * Runs after the views are bound. The five employee-only rows are shown only when the stored
	 * user is an employee, and the exhibition row stays hidden until a house with rooms is chosen.
	 */
	void afterViews() {
		int emp = userSP.isEmp().get() ? View.VISIBLE : View.GONE;
		rl_card_no.setVisibility(emp);
		rl_relation.setVisibility(emp);
		visit_date.setVisibility(emp);
		rl_visit_area.setVisibility(emp);
		rl_visit_address.setVisibility(emp);
		rlIntentExhibition.setVisibility(View.GONE);
		intentCity = mApp.getCurrCity();
		// Houses load before queryDistrict resets the app's current district, so this first list
		// is narrowed by whatever district MainApp already held.
		doLoadDataAndBindDataIntentHouse();
		queryDistrict();
	}

	/**
	 * Looked up on each call rather than kept in a field. getView() is non-null only while the
	 * fragment has its view.
	 */
	private TextView districtView() {
		return (TextView) getView().findViewById(R.id.edt_intent_district);
	}

	/**
	 * The listener's which is an index into names, so callers keep the array the names came from
	 * and index it with which.
	 */
	private void choose(String[] names, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getActivity()).setItems(names, listener).show();
	}

	/**
	 * Index i of the result matches items[i], which the dialog listeners rely on. Since
	 * XcfcDistrict extends XcfcCity, a district array can be passed too.
	 */
	private static String[] names(XcfcCity[] items) {
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].getName();
		}
		return names;
	}

	private XcfcHousesResult loadHouses() {
		XcfcDistrict district = mApp.getCurrDistrict();
		// Fetches all houses of intentCity: pageNo 0, no keyword, recommend off. A null district
		// id means no district filter.
		return netHandler.postForGetHouses(intentCity.getId(), district == null ? null : district.getId(), null, false, 0);
	}

	/**
	 * Initial load. Unlike loadNewForHouses, it also writes the city name, because nothing else
	 * has set it yet.
	 */
	public void doLoadDataAndBindDataIntentHouse() {
		housesResult = loadHouses();
		doBindDataIntentHouse();
	}

	public void doBindDataIntentHouse() {
		edtIntentCity.setText(intentCity.getName());
		addHousesItems();
	}

	/**
	 * Reload after a city or district choice. The previous house choice is dropped inside
	 * addHousesItems.
	 */
	public void loadNewForHouses() {
		housesResult = loadHouses();
		addHousesItems();
	}

	/**
	 * The houses were loaded anew: the chosen house and exhibition room are cleared.
	 */
	public void addHousesItems() {
		// Clearing happens before the result is checked, so a house from the old list can't be
		// submitted even when the new load fails.
		clearHouse();
		checkResult(housesResult);
	}

	/**
	 * House and room are reset together, since a room belongs to one house. The row stays hidden
	 * until checkIntentExhibitionExites finds rooms for the next house.
	 */
	private void clearHouse() {
		intentHouse = null;
		edtIntentHouses.setText("");
		intentExhibition = null;
		edt_intent_exhibition.setText("");
		rlIntentExhibition.setVisibility(View.GONE);
	}

	public void queryDistrict() {
		districtsResult = netHandler.postForGetDistricts(intentCity.getId());
		// edtIntentDistrict reads this list from MainApp. A missing or failed reply stores null,
		// and the district dialog then does not open.
		mApp.setDistricts(districtsResult != null && districtsResult.getResultSuccess() ? districtsResult.getObjValue() : null);
		// The old district belongs to the previous city, so it is dropped, and doBindData blanks
		// its text.
		mApp.setCurrDistrict(null);
		doBindData();
	}

	public void doBindData() {
		districtView().setText("");
		checkResult(districtsResult);
	}

	/**
	 * Does nothing until MainApp has cities. A pick reloads districts first, which clears the
	 * current district, and then houses, so the house query carries no district filter.
	 */
	void edtIntentCity() {
		final XcfcCity[] cities = mApp.getCities();
		if (cities == null) {
			return;
		}
		choose(names(cities), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intentCity = cities[which];
				edtIntentCity.setText(intentCity.getName());
				mApp.setCurrDistrict(null);
				queryDistrict();
				loadNewForHouses();
			}
		});
	}

	void edtIntentDistrict() {
		final XcfcDistrict[] districts = mApp.getDistricts();
		if (districts == null) {
			return;
		}
		choose(names(districts), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored on MainApp before the reload, because loadHouses reads the district from
				// there.
				mApp.setCurrDistrict(districts[which]);
				districtView().setText(districts[which].getName());
				loadNewForHouses();
			}
		});
	}

	void rlIntentHouseRight() {
		// A missing reply, a failed one, or an empty array all end in the same toast.
		if (housesResult == null || !housesResult.getResultSuccess() || housesResult.getObjValue().length == 0) {
			Utils.toastMessageForce(getActivity(), getString(R.string.no_houses));
			return;
		}
		// Names are built inline because XcfcHouse is not an XcfcCity, so names() does not apply.
		final XcfcHouse[] houses = housesResult.getObjValue();
		String[] names = new String[houses.length];
		for (int i = 0; i < houses.length; i++) {
			names[i] = houses[i].getName();
		}
		choose(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intentHouse = houses[which];
				edtIntentHouses.setText(intentHouse.getName());
				// A new house invalidates the old room. The row then shows only if this house has
				// rooms.
				intentExhibition = null;
				edt_intent_exhibition.setText("");
				checkIntentExhibitionExites(intentHouse.getId());
			}
		});
	}

	public void checkIntentExhibitionExites(String buildingId) {
		XcfcCitiesResult result = netHandler.postForGetExhibitions(buildingId);
		// Shown only for a successful, non-empty reply. Here the rooms only decide visibility;
		// tapping the row fetches them again.
		setIntentExhibitionLayoutShow(result != null && result.getResultSuccess() && result.getObjValue().length > 0);
	}

	public void setIntentExhibitionLayoutShow(boolean isShow) {
		rlIntentExhibition.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reachable only while the row is visible, and it becomes visible only after a house choice
	 * has set intentHouse.
	 */
	void rlIntentExhibitionRight() {
		doLoadDataAndBindDataIntentExhibition(intentHouse.getId());
	}

	public void doLoadDataAndBindDataIntentExhibition(String buildingId) {
		exhibitionsResult = netHandler.postForGetExhibitions(buildingId);
		doBindDataIntentExhibition();
	}

	public void doBindDataIntentExhibition() {
		// The room dialog opens only when checkResult accepts the reply.
		if (!checkResult(exhibitionsResult)) {
			return;
		}
		final XcfcCity[] rooms = exhibitionsResult.getObjValue();
		choose(names(rooms), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intentExhibition = rooms[which];
				edt_intent_exhibition.setText(intentExhibition.getName());
			}
		});
	}

	void ivContactManRecommended() {
		// Opens the system phone-number picker. The pick comes back through onActivityResult.
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored.
		if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
			try {
				// Any exception while reading the picked row ends in this one toast, whatever its
				// cause.
				Cursor cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
				cursor.moveToFirst();
				edtManRecommended.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				// Spaces and hyphens are stripped, so "123 4567-8901" becomes "12345678901", which
				// passes checkFields's eleven-digit rule.
				edtContactWay.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						.replaceAll("[\\s-]", ""));
				cursor.close();
			} catch (Exception e) {
				Utils.toastMessageForce(getActivity(), "未授权通讯录读取权限");
			}
		}
	}

	void edt_relation() {
		getRelations();
	}

	public void getRelations() {
		relationsResult = netHandler.postForGetRelations();
		showRelationDialog(relationsResult == null ? null : relationsResult.getObjValue());
	}

	public void showRelationDialog(final String[] relations) {
		// relations is indexed only after checkResult accepts relationsResult. The array is null
		// when the reply is missing.
		if (!checkResult(relationsResult)) {
			return;
		}
		choose(relations, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edt_relation.setText(relations[which]);
			}
		});
	}

	/**
	 * The dialog opens on today's date.
	 */
	void edt_visit_date() {
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, hence month + 1. Month 2 and day 5 give "-03-05"
				// after the year, each padded to two digits.
				edt_visit_date.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	void edt_visit_area() {
		getVisitArea();
	}

	public void getVisitArea() {
		areasResult = netHandler.postForGetVisitArea();
		showAreaDialog(areasResult == null ? null : areasResult.getObjValue());
	}

	public void showAreaDialog(final XcfcCity[] areas) {
		if (!checkResult(areasResult)) {
			return;
		}
		choose(names(areas), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				visitArea = areas[which];
				edt_visit_area.setText(visitArea.getName());
				// An address belongs to an area, so a new area clears the old address.
				visitAddress = null;
				edt_visit_address.setText("");
			}
		});
	}

	void edt_visit_address() {
		// The address list is per area, so without an area there is nothing to fetch.
		if (visitArea == null) {
			Utils.toastMessageForce(getActivity(), getString(R.string.recom_area_empty));
			return;
		}
		getVisitAddress();
	}

	public void getVisitAddress() {
		addressesResult = netHandler.postForGetVisitAddress(visitArea.getId());
		showAddressDialog(addressesResult == null ? null : addressesResult.getObjValue());
	}

	public void showAddressDialog(final XcfcCity[] adds) {
		if (!checkResult(addressesResult)) {
			return;
		}
		choose(names(adds), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				visitAddress = adds[which];
				edt_visit_address.setText(visitAddress.getName());
			}
		});
	}

	/**
	 * The message of the first field that is missing or wrong, 0 when the form is complete.
	 */
	int checkFields(String name, String phone) {
		// Read fresh here, so the rules follow the current user and not the visibility set in
		// afterViews.
		boolean emp = userSP.isEmp().get();
		if (TextUtils.isEmpty(name)) {
			return R.string.recom_name_empty;
		} else if (!phone.matches("\\d{11}")) {
			return R.string.recom_phone_wrong;
		} else if (intentHouse == null) {
			return R.string.recom_house_empty;
		} else if (emp && TextUtils.isEmpty(edt_card_no.getText().toString().trim())) {
			return R.string.recom_card_empty;
		} else if (emp && TextUtils.isEmpty(edt_relation.getText())) {
			return R.string.recom_relation_empty;
		} else if (emp && TextUtils.isEmpty(edt_visit_date.getText())) {
			return R.string.recom_date_empty;
		} else if (emp && visitArea == null) {
			return R.string.recom_area_empty;
		} else if (emp && visitAddress == null) {
			return R.string.recom_address_empty;
		}
		return 0;
	}

	void btnRecommendImmediate() {
		// Trimmed first, so a name of only spaces counts as empty.
		String name = edtManRecommended.getText().toString().trim();
		String phone = edtContactWay.getText().toString().trim();
		int error = checkFields(name, phone);
		if (error != 0) {
			Utils.toastMessageForce(getActivity(), getString(error));
			return;
		}
		// "1" goes as type and is later sent as fromApp. A missing room becomes "" rather than
		// null, so the field is still posted, empty.
		checkRepeatedRecom(name, phone, intentHouse.getId(), userSP.currUserId().get(), edtRemark.getText().toString().trim(), "1",
				intentExhibition == null ? "" : intentExhibition.getId());
	}

	public void checkRepeatedRecom(String clientName, String clientPhone, String recomendedBuildingId, String brokerId,
			String recommendMark, String type, String exhibitionRoomId) {
		// The server decides whether this phone may be recommended for this building.
		XcfcRecommendResult result = netHandler.postForCheckRepeatedRecom(clientPhone, recomendedBuildingId);
		// Success leads to the confirm dialog. A missing or failed reply skips submitting and goes
		// to doBindDataRecommended as recommendResult.
		if (result != null && result.getResultSuccess()) {
			showComfirmDialog(clientName, clientPhone, recomendedBuildingId, brokerId, recommendMark, type, exhibitionRoomId);
		} else {
			recommendResult = result;
			doBindDataRecommended();
		}
	}

	public void showComfirmDialog(final String clientName, final String clientPhone, final String recomendedBuildingId,
			final String brokerId, final String recommendMark, final String type, final String exhibitionRoomId) {
		// Nothing is sent unless the positive button is pressed; the negative button only closes
		// the dialog.
		new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.recom_confirm, clientName, clientPhone, edtIntentHouses.getText()))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// isEmp is read again at click time. The employee branch takes the form's
						// own fields and ignores brokerId, type and exhibitionRoomId; visitArea
						// and visitAddress were required non-null for employees by checkFields.
						if (userSP.isEmp().get()) {
							doLoadRecommendedRequestEmp(mApp.getCurrUser().getEmployeeNo(), clientName,
									edt_card_no.getText().toString().trim(), clientPhone, edt_relation.getText().toString(),
									recommendMark, recomendedBuildingId, edt_visit_date.getText().toString(), visitArea.getId(),
									visitAddress.getId(), "0");
						} else {
							doLoadRecommendedRequest(clientName, clientPhone, recomendedBuildingId, brokerId, recommendMark, type,
									exhibitionRoomId);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The type argument arrives here as fromApp.
	 */
	public void doLoadRecommendedRequest(String clientName, String clientPhone, String recommendedBuilding, String brokerId,
			String recommendMark, String fromApp, String exhibitionRoomId) {
		recommendResult = netHandler.postForRecommend(clientName, clientPhone, recommendedBuilding, brokerId, recommendMark, fromApp,
				exhibitionRoomId);
		doBindDataRecommended();
	}

	public void doLoadRecommendedRequestEmp(String employeeNo, String clientName, String referralCardId, String clientPhone,
			String relation, String recommendMark, String recomendedBuildingId, String visitDate, String visiteCompanyId,
			String visitePlaceId, String visitePlaceType) {
		recommendResult = netHandler.postForRecommendEmp(employeeNo, clientName, referralCardId, clientPhone, relation,
				recommendMark, recomendedBuildingId, visitDate, visiteCompanyId, visitePlaceId, visitePlaceType);
		doBindDataRecommended();
	}

	/**
	 * Reports the refusal, or the success and clears the form for the next client.
	 */
	public void doBindDataRecommended() {
		// A failed or missing reply stops here and the form stays filled, so the user can retry.
		if (!checkResult(recommendResult)) {
			return;
		}
		// Both broker and employee fields are reset. City and district stay, so the next client
		// can reuse them.
		Utils.toastMessageForce(getActivity(), getString(R.string.recom_success));
		edtManRecommended.setText("");
		edtContactWay.setText("");
		edtRemark.setText("");
		edt_card_no.setText("");
		edt_relation.setText("");
		edt_visit_date.setText("");
		visitArea = null;
		edt_visit_area.setText("");
		visitAddress = null;
		edt_visit_address.setText("");
		clearHouse();
	}
}
