/*
 * Holds the server endpoint URLs as interface constants, built by joining a base host, a service
 * prefix, a version segment and an action path. RemoteUrl uses version ("v1") and RemoteUrl2 uses
 * version2 ("v2"), so the same action can exist twice: IsLose ends in "/core-api/v1/isLose" and
 * CheckIsLose in "/core-api/v2/isLose". Constants are initialized in declaration order, so each
 * one must come after the constants it uses.
 */
package onecity.ocecar.com.onecity_ecar.model;

public interface API {
    String  BaseUrl = "https://api.example";
    /**
     * This prefix ends with a slash, so segments added after it, such as Base ("ebike/") and
     * "position/", carry no leading slash.
     */
    String  BaseUrlForNew = BaseUrl+"/core/";
    String version = "v1";
    String version2 = "v2";
    String  Base = "ebike/";
    String  RailVersion = version+"/";
    /**
     * RemoteUrl and RemoteUrl2 have no trailing slash, so the actions appended to them start with
     * "/".
     */
    String  RemoteUrl = BaseUrl+"/core-api/"+version;
    String  RemoteUrl2 = BaseUrl+"/core-api/"+version2;
    String  BASE ="";
    String  SportBaseUrl = BaseUrl+"/motion-service/"+version;

    String Login = BaseUrl+"/unify-api/checkUserLogin";
    String RegistryUser = BaseUrl + "/unify-api/registryUser";
    String SendVCode = BaseUrl+"/unify-api/sendVCode";
    String Checkuser = BaseUrl+"/unify-api/checkuser";
    String SaveUserUrl = BaseUrl+"/unify-api";
    String Logout = SaveUserUrl+"/userLogout";
    String SaveUserInfo = SaveUserUrl+"/saveUserInfo";
    String IsidCard = RemoteUrl+"/isIDCard";
    String UploadUserLogo = SaveUserUrl+"/uploadUserLogo";
    String UpdateUserInfo = SaveUserUrl+"/updateUserInfo";
    String GETBOUNDTYPE = RemoteUrl+"/getBoundType";
    String ForgetUserPwd = SaveUserUrl+"/forgetUserPwd";
    String CheckVersion = RemoteUrl+"/checkVersion";
    String CheckNickName = RemoteUrl2+"/checkUniqueByAN";

    String UpdateBuckleState = RemoteUrl+"/updateBuckleState";
    String UpdateCardState = RemoteUrl2+"/updateBuckleState";
    String UpdateBuckle = RemoteUrl+"/updateBuckle";
    String CurrentLocus = RemoteUrl+"/currentLocus";
    String BuckleBinding = RemoteUrl+"/buckleBinding";
    String LoaddingBanner = RemoteUrl+"/loaddingBanner";
    String GetBuckleList = RemoteUrl+"/getBuckleList";
    String GelAllCard = RemoteUrl2+"/getBuckleList";

    String HistoryLocus = RemoteUrl+"/historyLocus";
    String ShowHistoryBypager = BaseUrlForNew + Base + version2 + "/showTrajectoryByTime";
    /**
     * Resolves to the same URL as ShowHistoryBypager.
     */
    String NewHistoryLocus = BaseUrlForNew + Base +version2+"/showTrajectoryByTime";
    String BindAvoidLostCard = RemoteUrl2+"/buckleBinding";
    String IdCardAuthrity = RemoteUrl+"/idCardAuthrity";
    String BindTrackCard = RemoteUrl2+"/tranceBinding";
    String GetPhotos = RemoteUrl2+"/buckleImgs2";
    String  UploadPhotos = RemoteUrl2+"/upload";
    String  DeletePhoto =RemoteUrl2+"/removeBuckleImg2";
    String  FindRangeStationByPoint =RemoteUrl2+"/findRangeStationByPoint";
    String  AddCardINFO =BaseUrlForNew + "position/"+version+"/selectBySysuser";
    String  IsLose = RemoteUrl+"/isLose";
    String  IsBindBiBeiPhone = RemoteUrl+"/isBoundBuckle";
    String  IsBindBiBeiMac = RemoteUrl+"/isBoundBuckleByMac";
    String  CheckBound = RemoteUrl2+"/getBoundType";
    String  CheckIsLose = RemoteUrl2+"/isLose";
    String  GetCardRail = RemoteUrl2+"/findBuckleRail";

    String  SetBuckleRail = RemoteUrl2+"/setBuckleRail";
    String  AlarmState = BaseUrlForNew + "position/"+version+"/addAlarmInfo";
    String  ClearDangerState = BaseUrlForNew + "position/"+version+"/updateAlarmInfo";



    /**
     * Unlike most constants, this one and SetRailINFO end with a slash.
     */
    String  SetRailStatus = BaseUrlForNew + Base + version+  "/setRailStatus/";
    String  SetRailINFO = BaseUrlForNew + Base +  version  + "/setRail/";

    String  getGelAllCardTest = BaseUrlForNew + Base + version+  "/getEbikeList";
    /**
     * Has no host part: it resolves to the relative path "ebike/v1/getBuckleList".
     */
    String  NewGelAllCard = Base +version  + "/getBuckleList";

    //MAC基站坐标上传
    String  BindTrackCardAndLntLng  =  BaseUrlForNew +  "tDcLocInfo/" +  version+ "/uploadCoordinate";
    String  SelectTrackingOrder  =  BaseUrlForNew + "downIns/"+  version+ "/getDownInstructionStatus";

    /**
     * Built on SportBaseUrl, giving "/motion-service/v1/savePlace" after the host.
     */
    String  UploadLocation = SportBaseUrl +  "/savePlace";
    String  StartTrackingMode =BaseUrlForNew + Base +  version+ "/downOperate";


}
