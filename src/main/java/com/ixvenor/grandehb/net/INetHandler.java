package com.ixvenor.grandehb.net;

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

/**
 * The server's calls that the screens make, one method each. Each returns the parsed reply, or null
 * when the server could not be reached or answered nothing usable.
 */
public interface INetHandler {

	XcfcUserResult postForLogin(String account, String password);

	XcfcUserResult postForGetUser(String userId);

	XcfcFavBuildResult postForGetFavBuild(String userId, String buildingId, String isLike, String type);

	XcfcIsCollectResult postForGetIsCollect(String userId, String buildingId);

	XcfcCitiesResult postForGetCities();

	/**
	 * The houses of a company, narrowed by district, keyword and the recommended flag when given.
	 * A pageNo of 1 or more gives that page of Constant.LISTVIEW_PAGE_SIZE houses, 0 gives all.
	 */
	XcfcHousesResult postForGetHouses(String companyId, String districtId, String keyword, boolean recommend, int pageNo);

	XcfcBannersResult postForGetBanners(String companyId);

	XcfcNewsResult postForGetHotNews(String companyId);

	XcfcNewsNumResult postForGetNewsNum(String companyId);

	XcfcAdvResult postForGetJumpUrl(String companyId);

	XcfcDistrictsResult postForGetDistricts(String companyId);

	XcfcCitiesResult postForGetExhibitions(String buildingId);

	XcfcRelationsResult postForGetRelations();

	XcfcCitiesResult postForGetVisitArea();

	XcfcCitiesResult postForGetVisitAddress(String areaId);

	XcfcRecommendResult postForCheckRepeatedRecom(String clientPhone, String buildingId);

	XcfcRecommendResult postForRecommend(String clientName, String clientPhone, String recommendedBuilding, String brokerId,
			String recommendMark, String fromApp, String exhibitionRoomId);

	XcfcRecommendResult postForRecommendEmp(String employeeNo, String clientName, String referralCardId, String clientPhone,
			String relation, String recommendMark, String recomendedBuildingId, String visitDate, String visiteCompanyId,
			String visitePlaceId, String visitePlaceType);

	XcfcBrokerDetailResult postForGetBrokerDetail(String userId);
}
