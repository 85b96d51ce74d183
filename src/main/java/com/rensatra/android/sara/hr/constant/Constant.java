/*
 * Holds app-wide strings for the HR screens: a few screen and class names, a shared authToken, and
 * the REST endpoint addresses. Each address is built once by joining the ERP base URL with a path
 * and the start of its query. Addresses ending in "=" expect the caller to append one value, those
 * ending in "?" expect whole key=value pairs, and the rest are used as they stand. Every field is
 * public, static and not final, so any code can reassign it at run time.
 */
package com.rensatra.android.sara.hr.constant;

public class Constant {

    /**
     * A fully qualified class name kept as a plain string; it sits in the erp.activity package,
     * not in hr.
     */
    public static String hrActivity="com.rensatra.android.sara.erp.activity.HRActivity";
    public static String DepDesignation="DesignationFragment";
    /**
     * Has no initial value, so it stays null until some code assigns it.
     */
    public static String authToken;
    public static String employeesfragment="employeesfragment";
/**
 * url must stay declared above every field that uses it, because static fields initialize in
 * textual order. Reassigning url later leaves the endpoint strings unchanged, since they were
 * joined once when the class loaded.
 */
public static String url= com.rensatra.android.sara.Constant.Constant.ERP_API_URL;

/**
 * Like the names above, this holds no URL part; DepDesignation and designationFragment both hold
 * "DesignationFragment", so code comparing by value cannot tell those two apart.
 */
public static String AllDivision="AllDivision";
public static String departdesignationFragment="depDesignationFragment";
public static String designationFragment="DesignationFragment";
public static String Departmentfragment="Departmentfragment";
public static String LeaveApplicationRequest="LeaveApplicationRequestFragment";
public static String LeaveApprovelDetail="LeaveApprovelDetailFragment";


//Get All-division
public static String getAllDivisions=url+"getAllDivisions?page=0&limit=15";


    /**
     * With company id 12 appended, the request goes to the base URL followed by
     * featchCompanyDesignation?company_id=12.
     */
    public static String featchCompanyDesignation=url+"featchCompanyDesignation?company_id=";

    public static String departmentfeatchCompanyDesignation=url+"featchCompanyDepartmentDesignation?company_department_id=";

    public static String companyDepartment=url+"companyDepartment?company_id=";

    public static String companyEmployee=url+"companyEmployee?id=";

    public static String companyCostCenter=url+"companyCostCenter?company_id=";

    public static String employeeCompanySalaryTemplateName=url+"employeeCompanySalaryTemplateName?company_id=";

    public static String employeeSalaryTemplateData=url+"employeeSalaryTemplateData?id=";

        public static String getEmployeeSalaryTemplateFields=url+"getEmployeeSalaryTemplateFields?template_id=";

        public static String getOwnSalaryTemplateFields=url+"getOwnEmployeeSalary?userposition_id=";

   public static String fetchLastSalary=url+"fetchLastSalary?company_id=";
    /**
     * The caller appends the month, 1 to 12.
     */
    public static String fetchUpcomingBirthday=url+"featchBirthdayCompanyEmployee?month=";
    public static String fetchWorkAnniversaryEmployee=url+"fetchWorkAnniversaryEmployee";
    /**
     * Ends at "?", so the caller appends complete key=value pairs joined by &.
     */
    public static String fullCompanyEmployee=url+"fullCompanyEmployee?";

     public static String employeeInfoAll=url+"employeeInfoAll?usercompanyposition_id=";

     public static String PROFILEFRAGMENT="ProfileFragment";
    public static String DASHBOARDPROFILE="dashboardProfileFragment";

  public static String allCompanies=url+"allCompanies";
    /**
     * Holds the same address as employeeCompanySalaryTemplateName.
     */
    public static String employeeCompanySalaryTemplate=url+"employeeCompanySalaryTemplateName?company_id=";

    public static String getReportSalary=url+"getReportSalary?company_id=";

    public static String generateMonthlyCompanySalary=url+"generateMonthlyCompanySalary?company_template_id=";
    public static String costCenterData=url+"costCenterData?userpositionId=";

    public static String costCenterLocation=url+"getCostCenterLocation?cc_id=";

    public static String fetchAttendanceRecord=url+"fetchAttendanceRecord?usercompany_id=";
    public static String attendanceUserProcess=url+"attendanceUserProcess";

    public static String fetchCompanyHoliday=url+"fetchCompanyHoliday?costcenter_id=";

    public static String shiftHoliday=url+"shiftHoliday?costcenter_id=";

    public static String costCenterShift=url+"costCenterShift?costcenter_id=";

    public static String employeeMonthlyAttendanceUpdate=url+"employeeMonthlyAttendanceUpdate?";

    public static String meAllotedSection=url+"meAllotedSection?usercompany_id=";

    public static String meAllotedAprovalSection=url+"meAllotedAprovalSection?usercompany_id=";

    public static String leaverequriment=url+"leaverequriment";

    public static String employeeAllowedCarryLeaves=url+"employeeAllowedCarryLeaves?usercompanyposition_id=";

    public static String meApprovelHead=url+"meApprovelHead?usercompany_id=";

    public static String leaveListHead=url+"leaveListHead?usercompany_id=";

    public static String leaveArrproval=url+"leaveArrproval";
    public static String meLeaves=url+"meLeaves?";

    public static String leaveInfo=url+"leaveInfo?leave_id=";

    public static String leaveCancelByMe=url+"leaveCancelByMe?";

    public static String wishApi=url+"sendWishesMail";

    /**
     * Holds only the bare base URL, so the caller must add the whole path and query.
     */
    public static String employeeMonthlyAttendance=url;
    public static String attendanceProcessApproval=url+"attendanceProcessApproval";
    public static String meAlloatedTypeAttendance=url+"meAlloatedTypeAttendance?usercompanyposition_id=";


    public static String costCenterShiftTime=url+"costCenterShiftTime?id=";

    public static String removeAttendance=url+"removeAttendance?monthly_record_id=";

    public static String fetchDateHoliday=url+"fetchDateHoliday?";

    public static String attendanceProcess=url+"attendanceProcess";

    public static String employeeInfoAllAndroid=url+"employeeInfoAllAndroid?usercompanyposition_id=";

    public static String userPersonalInfo=url+"userPersonalInfo?user_id=";

    public static String userAddressInfo=url+"userAddressInfo?user_id=";

    public static String userAllEducationInfo=url+"userAllEducationInfo?user_id=";

    public static String userFamilyInfo=url+"userFamilyInfo?user_id=";

    public static String getAllocation=url+"getAllocation?";


    public static String UserBankDetails=url+"UserBankDetails?userCompanyId=";

    public static String meAllTask=url+"meAllTask?userCompanyId=";

    public static String updateMyTaskStatus=url+"updateMyTaskStatus?key=0=";

    public static String markUserAttendance=url+"markUserAttendance";

    public static String saveUserAvtar=url+"saveUserAvtar";

    public static String uploadDocuments=url+"uploadDocuments";


}
