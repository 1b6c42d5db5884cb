package tv.solrora.app.models;

import java.io.Serializable;

public class Expense implements Serializable {
	
	private static final long serialVersionUID = 8475391000819295987L;
	
	/**
	 * cpid 取值
	 */
	 public static final int SEPARATE_CHARGE = 1;
	 public static final int IQIYI_CPID = 2;
	 public static final int CYSAZO_CPID = 3;
	
	/*
	 * 价格
	 */
	public float price;
	
	public float subprice;
	
	public String cplogo;

	public String cptitle;
	
	/*
	 * 版权
	 */
	public String cpname;

	public int duration;
	
	public int jump_to;
	
	/**
	 * 购买类型
	 */
	public int pay_type;
	
	
	/**
	 * cpid is compared with SEPARATE_CHARGE, IQIYI_CPID and CYSAZO_CPID above; any other value
	 * matches none of them.
	 */
	public int cpid;
	
	public boolean sale_subitem;
	
	
}
