/*
 * Holds one withdrawal record as a bean of mixed types. Most values are Strings, while AuditId,
 * IsEnabled, State and Id are int and IsDelete is boolean, so those read 0 or false before being
 * set instead of null. Most String fields start as "", but AccountId, AccountType, Amount, Taxfee
 * and TaxfeePer start null. Getters and setters only copy values, and no fee, tax or status rule
 * is enforced here.
 */
package com.belrimex.modle;

public class WithdrawDetailInfo {
	private String Num = "";//提现的凭证号
	private String Name = "";//提现的凭证号名称
	/**
	 * 账号类型
	 * 1:使用女士钱包，2：使用司机钱包，3：使用合作商钱包
	 */
	private String AccountId;// long
	/**
	 * Because it is text, checks against the listed account codes compare strings such as "2",
	 * while State below is an int compared as a number.
	 */
	private String AccountType;// int,账户类型：1：使用女士钱包，2：使用司机钱包，3：使用合作商钱包
	/**
	 * Parsing with new BigDecimal("0.10") keeps the two decimals exactly, while a double cannot
	 * hold 0.10 exactly.
	 */
	private String Amount;// decimal(18,2)
	/**
	 * SucAmount, ChargeFee, ChargeFeePer, Taxfee and TaxfeePer are stored as given, and nothing
	 * here checks that the fee equals Amount times its percentage or that these amounts agree.
	 */
	private String SucAmount = "";//成功提现的金额
	private String WithDrawAccount = "";//提现账号
	private String WithDrawTrueName = "";//提现账号名称
	private String TransNo = "";//支付流水号，可以根据流水号去微信或者支付宝中查询提现记录
	private String Sind = "";//提现方式：如：微信，支付宝
	private String FinishTime = "";//完成时间
	private String ChargeFee = "";//手续费
	private String ChargeFeePer = "";//手续费百分比
	private String Creator = "";//创建人ID,人员ID

	/**
	 * Before any audit is recorded this reads 0, not null.
	 */
	private int AuditId;// ,审核人ID,管理人员ID
	private boolean IsDelete;// ' -- 是否删除
	private String Taxfee;// 税费
	private String TaxfeePer;// 税费比例
	/**
	 * An int code, not a boolean, so its default of 0 is neither of the two listed codes.
	 */
	private int IsEnabled;// ` Int Comment 是否可用 1:可用 2:禁用',
	private String AuditName = "";// 审核人名字,管理人员姓名
	private String AuditTime = "";// 审核时间
	private String AuditRemark = "";// 审核备注
	/**
	 * The default 0 equals the first listed code, so a record whose state was never set cannot be
	 * told apart from one waiting for review.
	 */
	private int State;// 审核状态：0待审核，1审核通过，2审核不通过,3提现成功,4提现失败（提现失败包含等待重试与不再等待重试）,5等待重试
	private String ResultInfo = "";// 提现失败原因
	/**
	 * Id is an int while Num is text; both carry a voucher-number comment, but they are separate
	 * fields that are set separately.
	 */
	private int Id;// 提现记录凭证号
	private String CreationDateString = "";// 提现时间

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getAccountType() {
		return AccountType;
	}

	public void setAccountType(String accountType) {
		AccountType = accountType;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getSucAmount() {
		return SucAmount;
	}

	public void setSucAmount(String sucAmount) {
		SucAmount = sucAmount;
	}

	public String getWithDrawAccount() {
		return WithDrawAccount;
	}

	public void setWithDrawAccount(String withDrawAccount) {
		WithDrawAccount = withDrawAccount;
	}

	public String getWithDrawTrueName() {
		return WithDrawTrueName;
	}

	public void setWithDrawTrueName(String withDrawTrueName) {
		WithDrawTrueName = withDrawTrueName;
	}

	public String getTransNo() {
		return TransNo;
	}

	public void setTransNo(String transNo) {
		TransNo = transNo;
	}

	public String getSind() {
		return Sind;
	}

	public void setSind(String sind) {
		Sind = sind;
	}

	public String getFinishTime() {
		return FinishTime;
	}

	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}

	public String getChargeFee() {
		return ChargeFee;
	}

	public void setChargeFee(String chargeFee) {
		ChargeFee = chargeFee;
	}

	public String getChargeFeePer() {
		return ChargeFeePer;
	}

	public void setChargeFeePer(String chargeFeePer) {
		ChargeFeePer = chargeFeePer;
	}

	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public int getAuditId() {
		return AuditId;
	}

	public void setAuditId(int auditId) {
		AuditId = auditId;
	}

	public String getAuditName() {
		return AuditName;
	}

	public void setAuditName(String auditName) {
		AuditName = auditName;
	}

	public String getAuditTime() {
		return AuditTime;
	}

	public void setAuditTime(String auditTime) {
		AuditTime = auditTime;
	}

	public String getAuditRemark() {
		return AuditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		AuditRemark = auditRemark;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getResultInfo() {
		return ResultInfo;
	}

	public void setResultInfo(String resultInfo) {
		ResultInfo = resultInfo;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getCreationDateString() {
		return CreationDateString;
	}

	public void setCreationDateString(String creationDateString) {
		CreationDateString = creationDateString;
	}

	/**
	 * isIsDelete/setIsDelete and isDelete/setDelete read and write the same IsDelete field, so
	 * either pair gives the same result; under bean naming they appear as the properties isDelete
	 * and delete.
	 */
	public boolean isIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(boolean isDelete) {
		IsDelete = isDelete;
	}

	public int getIsEnabled() {
		return IsEnabled;
	}

	public void setIsEnabled(int isEnabled) {
		IsEnabled = isEnabled;
	}

	/**
	 * This pair shares the IsDelete field with the pair above, so a write through either pair is
	 * seen by both getters.
	 */
	public boolean isDelete() {
		return IsDelete;
	}

	public void setDelete(boolean delete) {
		IsDelete = delete;
	}

	public String getTaxfeePer() {
		return TaxfeePer;
	}

	public void setTaxfeePer(String taxfeePer) {
		TaxfeePer = taxfeePer;
	}

	public String getTaxfee() {
		return Taxfee;
	}

	public void setTaxfee(String taxfee) {
		Taxfee = taxfee;
	}

}
