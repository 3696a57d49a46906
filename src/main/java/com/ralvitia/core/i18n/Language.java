/*
 * Enumerates languages, each with a numeric code and a display name written in Chinese. Codes run
 * from 11 through 61 in declaration order, except ZHZ, which uses 91. valueOf(int) maps a code
 * back to its constant through an explicit switch rather than by scanning values().
 */
package com.ralvitia.core.i18n;

import com.ralvitia.core.exception.RalvitiaException;

public enum Language {
	
	ZHC(11, "简体中文"), 
	ZHT(12, "繁体中文"), 
	ZHZ(91, "藏文"),
	EN(13, "英国"),
	FR(14, "法国"),
	DE(15, "德国"),
	IT(16, "意大利"),
	JA(17, "日本"),
	KO(18, "韩国"),
	AF(19, "南非"),
	AR(20, "阿拉伯"),
	AZ(21, "阿塞拜疆"),
	BE(22, "白俄罗斯"),
	BG(23, "保加利亚"),
	CA(24, "加泰罗尼亚"),
	CS(25, "捷克"),
	DA(26, "丹麦"),
	EL(27, "希腊"),
	ES(28, "西班牙"),
	FA(29, "波斯语"),
	FI(30, "芬兰"),
	HE(31, "希伯来"),
	HR(32, "克罗地亚"),
	HU(33, "匈牙利"),
	HY(34, "亚美尼亚"),
	ID(35, "印尼"),
	IS(36, "冰岛"),
	KA(37, "格鲁吉亚"),
	KK(38, "哈萨克斯坦"),
	LT(39, "立陶宛"),
	LV(40, "拉脱维亚"),
	MI(41, "毛利"),
	MN(42, "蒙古"),
	MS(43, "马来西亚"),
	NB(44, "挪威"),
	NL(45, "荷兰"),
	PL(46, "波兰"),
	PT(47, "葡萄牙"),
	RO(48, "罗马尼亚"),
	RU(49, "俄罗斯"),
	SA(50, "梵文"),
	SK(51, "斯洛伐克"),
	SL(52, "斯洛维尼亚"),
	SQ(53, "阿尔巴尼亚"),
	SV(54, "瑞典"),
	SW(55, "斯瓦希里"),
	SYR(56, "叙利亚"),
	TH(57, "泰国"),
	TR(58, "土耳其"),
	UK(59, "乌克兰"),
	UZ(60, "乌兹别克"),
	VI(61, "越南")
	
	;

	/**
	 * Numeric code returned by getValue. Keep it unique, since valueOf(int) maps each code to
	 * exactly one constant.
	 */
	private int value;
	
	private String langName;
	
	/**
	 * Constants are built only through this constructor and no setter exists, so value and
	 * langName stay as given for each constant.
	 */
	Language(int value, String langName) {
		this.value = value;
		this.langName = langName;
	}

	public int getValue() {
		return value;
	}

	public String getLangName() {
		return langName;
	}

	/**
	 * This overloads the generated valueOf(String). A new constant needs its case added here, or
	 * its code is rejected. Unknown codes throw RalvitiaException.
	 */
	public static Language valueOf(int value) {
		// For example, valueOf(13) returns EN and valueOf(91) returns ZHZ. A code of 62 or 0 falls
		// to the default and throws, because no constant sits between 61 and 91.
		switch (value) {
		case 11: return ZHC;
		case 12: return ZHT;
		case 91: return ZHZ;
		case 13: return EN;
		case 14: return FR;
		case 15: return DE;
		case 16: return IT;
		case 17: return JA;
		case 18: return KO;
		case 19: return AF;
		case 20: return AR;
		case 21: return AZ;
		case 22: return BE;
		case 23: return BG;
		case 24: return CA;
		case 25: return CS;
		case 26: return DA;
		case 27: return EL;
		case 28: return ES;
		case 29: return FA;
		case 30: return FI;
		case 31: return HE;
		case 32: return HR;
		case 33: return HU;
		case 34: return HY;
		case 35: return ID;
		case 36: return IS;
		case 37: return KA;
		case 38: return KK;
		case 39: return LT;
		case 40: return LV;
		case 41: return MI;
		case 42: return MN;
		case 43: return MS;
		case 44: return NB;
		case 45: return NL;
		case 46: return PL;
		case 47: return PT;
		case 48: return RO;
		case 49: return RU;
		case 50: return SA;
		case 51: return SK;
		case 52: return SL;
		case 53: return SQ;
		case 54: return SV;
		case 55: return SW;
		case 56: return SYR;
		case 57: return TH;
		case 58: return TR;
		case 59: return UK;
		case 60: return UZ;
		case 61: return VI;
		default:
			throw new RalvitiaException(" is wrong value '" + value + "'! ");
		}
	}
	
}
