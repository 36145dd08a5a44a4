/*
 * Each INetHandler method names a server action and its form fields as name/value pairs, then
 * hands them to post. post builds a URL-encoded body, posts it to the server's action path and
 * lets Gson turn the JSON reply into the requested result class. Null values drop out of the body,
 * so optional parameters are passed as null. Any failure is logged under the action name and
 * becomes null, which is what the screens test for: a network error, an HTTP error or JSON that
 * fails to parse.
 */
package com.ixvenor.grandehb.net;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvenor.grandehb.BuildConfig;
import com.ixvenor.grandehb.constant.Constant;
import com.ixvenor.grandehb.net.protocol.XcfcAdvResult;
import com.ixvenor.grandehb.net.protocol.XcfcBannersResult;
import com.ixvenor.grandehb.net.protocol.XcfcBrokerDetailResult;
import com.ixvenor.grandehb.net.protocol.XcfcCitiesResult;
import com.ixvenor.grandehb.net.protocol.XcfcDistrictsResult;
import com.ixvenor.grandehb.net.protocol.XcfcFavBuildResult;
import com.ixvenor.grandehb.net.protocol.XcfcHousesResult;
import com.ixvenor.grandehb.net.protocol.XcfcIsCollectResult;
import com.ixvenor.grandehb.net.protocol.XcfcNewsNumResult;
import com.ixvenor.grandehb.net.protocol.XcfcNewsResult;
import com.ixvenor.grandehb.net.protocol.XcfcRecommendResult;
import com.ixvenor.grandehb.net.protocol.XcfcRelationsResult;
import com.ixvenor.grandehb.net.protocol.XcfcUserResult;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.androidannotations.annotations.EBean;

/**
 * Posts each call's form fields to the server and parses its JSON reply. The server is
 * BuildConfig's, unless the system property "grandehb.server" names another.
 */
@EBean
public class NetHandler implements INetHandler {

	/**
	 * One Gson for all calls. Gson instances are thread-safe, so concurrent background loads can
	 * share it.
	 */
	private final Gson gson = new Gson();

	/**
	 * fields alternates names and values. ("a","x","b",null,"c","y z") gives the body "a=x&c=y+z":
	 * the null pair is skipped, and URLEncoder turns the space into "+".
	 */
	private <T> T post(Class<T> type, String action, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				// The separator depends on the body's length, not on i, so a skipped first pair
				// leaves no leading "&".
				if (fields[i + 1] != null) {
					body.append(body.length() == 0 ? "" : "&").append(fields[i]).append('=')
							.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
				}
			}
			String server = System.getProperty("grandehb.server", BuildConfig.PREFIX_DEFAULT + BuildConfig.SERVER_URL);
			// The action becomes the last path segment: "login" posts to the server followed by
			// "/login".
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + action).openConnection();
			// Connecting and reading each time out after 15 000 ms (15 s), so a dead server ends
			// in null rather than a hung load.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// With output enabled, HttpURLConnection sends the request as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written and the stream closed before getInputStream, which sends the
			// request and reads the status. A status of 400 or more makes it throw, so error
			// replies also come back as null.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			try {
				// finally closes the reader even when parsing throws, and the exception still
				// reaches the outer catch.
				return gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.w("NetHandler", action, e);
			return null;
		}
	}

	@Override
	public XcfcUserResult postForLogin(String account, String password) {
		return post(XcfcUserResult.class, "login", "account", account, "password", password);
	}

	@Override
	public XcfcUserResult postForGetUser(String userId) {
		return post(XcfcUserResult.class, "getUser", "userId", userId);
	}

	@Override
	public XcfcFavBuildResult postForGetFavBuild(String userId, String buildingId, String isLike, String type) {
		return post(XcfcFavBuildResult.class, "favBuild", "userId", userId, "buildingId", buildingId, "isLike", isLike, "type", type);
	}

	@Override
	public XcfcIsCollectResult postForGetIsCollect(String userId, String buildingId) {
		return post(XcfcIsCollectResult.class, "isCollect", "userId", userId, "buildingId", buildingId);
	}

	@Override
	public XcfcCitiesResult postForGetCities() {
		// With no fields, an empty body is posted.
		return post(XcfcCitiesResult.class, "getCities");
	}

	@Override
	public XcfcHousesResult postForGetHouses(String companyId, String districtId, String keyword, boolean recommend, int pageNo) {
		// recommend true sends "recommend=1", and false leaves it out. pageNo 2 sends "pageNo=2",
		// and 0 leaves it out. pageSize is always sent.
		return post(XcfcHousesResult.class, "getHouses", "companyId", companyId, "districtId", districtId, "keyword", keyword,
				"recommend", recommend ? "1" : null, "pageNo", pageNo > 0 ? String.valueOf(pageNo) : null,
				"pageSize", String.valueOf(Constant.LISTVIEW_PAGE_SIZE));
	}

	@Override
	public XcfcBannersResult postForGetBanners(String companyId) {
		return post(XcfcBannersResult.class, "getBanners", "companyId", companyId);
	}

	@Override
	public XcfcNewsResult postForGetHotNews(String companyId) {
		return post(XcfcNewsResult.class, "getHotNews", "companyId", companyId);
	}

	@Override
	public XcfcNewsNumResult postForGetNewsNum(String companyId) {
		return post(XcfcNewsNumResult.class, "getNewsNum", "companyId", companyId);
	}

	@Override
	public XcfcAdvResult postForGetJumpUrl(String companyId) {
		return post(XcfcAdvResult.class, "getJumpUrl", "companyId", companyId);
	}

	@Override
	public XcfcDistrictsResult postForGetDistricts(String companyId) {
		return post(XcfcDistrictsResult.class, "getDistricts", "companyId", companyId);
	}

	@Override
	public XcfcCitiesResult postForGetExhibitions(String buildingId) {
		return post(XcfcCitiesResult.class, "getExhibitions", "buildingId", buildingId);
	}

	@Override
	public XcfcRelationsResult postForGetRelations() {
		return post(XcfcRelationsResult.class, "getRelations");
	}

	@Override
	public XcfcCitiesResult postForGetVisitArea() {
		return post(XcfcCitiesResult.class, "getVisitArea");
	}

	@Override
	public XcfcCitiesResult postForGetVisitAddress(String areaId) {
		return post(XcfcCitiesResult.class, "getVisitAddress", "areaId", areaId);
	}

	@Override
	public XcfcRecommendResult postForCheckRepeatedRecom(String clientPhone, String buildingId) {
		return post(XcfcRecommendResult.class, "checkRepeatedRecom", "clientPhone", clientPhone, "buildingId", buildingId);
	}

	@Override
	public XcfcRecommendResult postForRecommend(String clientName, String clientPhone, String recommendedBuilding, String brokerId,
			String recommendMark, String fromApp, String exhibitionRoomId) {
		// The recommendedBuilding argument is sent under the field name buildingId, as in the
		// other building calls.
		return post(XcfcRecommendResult.class, "recommend", "clientName", clientName, "clientPhone", clientPhone,
				"buildingId", recommendedBuilding, "brokerId", brokerId, "recommendMark", recommendMark, "fromApp", fromApp,
				"exhibitionRoomId", exhibitionRoomId);
	}

	@Override
	public XcfcRecommendResult postForRecommendEmp(String employeeNo, String clientName, String referralCardId, String clientPhone,
			String relation, String recommendMark, String recomendedBuildingId, String visitDate, String visiteCompanyId,
			String visitePlaceId, String visitePlaceType) {
		// Each of the eleven arguments becomes a field of the same name, except the building id,
		// which goes as buildingId. A null argument is left out rather than sent empty.
		return post(XcfcRecommendResult.class, "recommendEmp", "employeeNo", employeeNo, "clientName", clientName,
				"referralCardId", referralCardId, "clientPhone", clientPhone, "relation", relation, "recommendMark", recommendMark,
				"buildingId", recomendedBuildingId, "visitDate", visitDate, "visiteCompanyId", visiteCompanyId,
				"visitePlaceId", visitePlaceId, "visitePlaceType", visitePlaceType);
	}

	@Override
	public XcfcBrokerDetailResult postForGetBrokerDetail(String userId) {
		return post(XcfcBrokerDetailResult.class, "getBrokerDetail", "userId", userId);
	}
}
