/*
 * A single data holder reused by every profile list in ProfileAdapter2, carrying education,
 * family, allocation, bank, salary template and document fields side by side, with only the fields
 * a given list reads being filled. Document entries nest more ProfileModels in docFiles, one per
 * attached file, and those file entries reuse the same class for filename, file type and detail
 * text. rowState is the one piece of UI state kept here; the adapter flips it to expand or
 * collapse a row and reads it back on every bind.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import java.util.List;

public class ProfileModels {
    /**
     * Starts false, so every row begins collapsed until expandView flips it.
     */
    Boolean rowState = false;
    /**
     * Education fields, each shown as-is in its own text view of an education row.
     */
    private String percentage, institute, ename, eduStatus, stream, grade, division, cgpa, country, state;
    /**
     * Matched by substring against file type names such as "application/pdf" to choose a file's
     * icon.
     */
    private String fileType;
    private String filepath;
    private String documentName;
    private String relation_name, name, mobile;
    /**
     * status is 1 for a row the adapter labels "Active"; any other value is labelled "Deactive".
     */
    private int status, documentid;

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    /**
     * Bank fields shown in a bank row and joined into the shared text when not empty.
     */
    private String AccountName;
    private String AccountNumber;
    private String BankName;
    private String Branch;
    private String IFSCCode;
    private String costcent;
    private String department;
    private String designation;
    /**
     * Shown alone, or followed by the older code in parentheses when that one is not null.
     */
    private String sara_employee_code;

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName;
    }

    private String TemplateName;
    int fileSize;
    /**
     * File entries of one document, each itself a ProfileModels; the adapter inflates one child
     * row per element.
     */
    private List<ProfileModels> docFiles;

    /**
     * Shown as the salary template detail, and as the sno text of a document's file row.
     */
    private String templateDetail;
    private int count;

    public String getold_employee_code() {
        return old_employee_code;
    }

    public void setold_employee_code(String old_employee_code) {
        this.old_employee_code = old_employee_code;
    }

    /**
     * Optional older code; when not null it is appended as "  (code)" after the current employee
     * code.
     */
    private String old_employee_code;



    public String getType() {

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type, year;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getsara_employee_code() {
        return sara_employee_code;

    }

    public void setsara_employee_code(String sara_employee_code) {
        this.sara_employee_code = sara_employee_code;
    }

    public String getTemplateDetail() {
        return templateDetail;

    }

    public void setTemplateDetail(String templateDetail) {
        this.templateDetail = templateDetail;
    }

    public int getCount() {

        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFileSize() {

        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilepath() {

        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public List<ProfileModels> getDocFiles() {
        return docFiles;
    }

    public void setDocFiles(List<ProfileModels> docFiles) {
        this.docFiles = docFiles;
    }

    public String getDepartment() {

        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDesignation() {

        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * Shown as the file name of a document's file row.
     */
    private String filename;

    public String getCostcent() {

        return costcent;
    }

    public void setCostcent(String costcent) {
        this.costcent = costcent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getRelation_name() {
        return relation_name;
    }

    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public String getCountry() {

        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCgpa() {

        return cgpa;
    }

    public void setCgpa(String cgpa) {
        this.cgpa = cgpa;
    }

    public String getDivision() {

        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getGrade() {

        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStream() {

        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getPercentage() {

        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getInstitute() {

        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getEname() {

        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getEduStatus() {

        return eduStatus;
    }

    public void setEduStatus(String eduStatus) {
        this.eduStatus = eduStatus;
    }


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public int getDocumentid() {
        return documentid;
    }

    public void setDocumentid(int documentid) {
        this.documentid = documentid;
    }

    /**
     * Read on every bind of education and document rows to decide whether the content is shown.
     */
    public Boolean getRowState() {
        return rowState;
    }

    /**
     * Changed by expandView, which sets the opposite of the current value and rebinds the row.
     */
    public void setRowState(Boolean rowState) {
        this.rowState = rowState;
    }
}
