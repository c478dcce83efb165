package onecity.ocecar.com.onecity_ecar.model;

/**
 * Codes are strings, and SUCCESS is "0".
 */
public interface ResponseCode {

        String SUCCESS = "0";
        String Code2 = "10001"; //版本号
        String Code3 = "10002"; //未登陆
        String Code4 = "10003"; //无权限
        String Code5 ="10004"; // 版本号错误
        String Code6 ="10005"; //封号

        String Code7  = "10006"; //同账号不同号
        String Code8 = "20001"; //已录入其他账户
        String Code9 = "20002"; //已录入过本账户
        String Code10 = "20003"; //已绑定
        String Code11 = "20008"; //未绑定
        String Code12 = "20010"; //已绑定防丢卡
        String Code13 = "20011"; //未绑定防丢卡
        String Code14 = "20012"; //防丢卡已在公司数据库
        String Code15 = "20013"; //防丢卡已在公司数据库并开启30s定位
        String Code16 = "20014"; //防丢卡已在公司数据中
        String Code17 = "20005"; //防丢卡锁上，手机没开启GPS
        String Code18 = "20004"; //不在安全范围时防丢卡没锁上。
        /**
         * Code19 and Code28 are both "-3", and Code8 and Code29 are both "20001". Only one of each
         * pair can be a case label in a single switch over these strings.
         */
        String Code19 = "-3";
        String Code20 = "-4"; //一城卡离开防丢卡一定距离后没有锁上防丢卡。
        String Code21 = "-39"; //防丢卡地址导入闸机机箱了。
        String Code22 = "20016"; //没有恢复页面刷新。
        String Code23 = "20017"; //手机锁上时，防丢卡断开，防丢卡锁上。
        String Code24 = "20018"; //未在保护网内已恢复。
        String Code25 = "20019"; //未在保护网内已恢复，AREA数据来的加1
        String Code26 = "20020"; //未在保护网内已恢复，AREA数据来的加1，插入DC数据
        String Code27 = "-14";
        String Code28 = "-3";
        String Code29 = "20001"; //手机没打开蓝牙
}
