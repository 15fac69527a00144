/*
 * Defines the stored form of one employee record as a Realm model: a flat set of fields with plain
 * getters and setters and no logic beyond defaults. Realm persists it keyed uniquely on
 * employeeId. The constructor fills the text fields so unmanaged instances read as empty rather
 * than null. Numeric ids and flags are ints that default to 0, while passwordage alone is boxed
 * and can be null.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted employee keyed by employeeId. Field names and types follow Employee_m, which
 * copies to and from it; tagid, baseurl and ptype were added by Migration.
 */
public class DATA_EP_employee extends RealmObject {

    /**
     * Realm keeps this value unique among stored employees: inserting an object with an existing
     * id through copyToRealm throws, while copyToRealmOrUpdate overwrites the stored row. An
     * object whose id was never set carries 0, so two such objects collide on this key.
     */
    @PrimaryKey
    int employeeId;
    String tagid;
    String firstname;
    String surname;
    String jobtitle;
    String profilepicture;
    String companyid;
    int projectid;
    int groupid;
    String group;
    int status;
    int department;
    int supervisor;
    int unionrep;
    int safetyrep;
    /**
     * A long, unlike the int fields, so it can carry values beyond the int range; no unit is fixed
     * in this class.
     */
    long startdate;
    String telephone;
    int locid;
    String ice;
    String icenumber;
    String publicmedical;
    int etype;
    int shift;
    String username;
    String password;
    String email;
    int usergroup;
    int user_active;
    int ta_status;
    /**
     * Kept as free text rather than a number, so this class does no date parsing or range check on
     * it.
     */
    String dob;
    String address1;
    String address2;
    String city;
    String postcode;
    String region;
    String country;
    /**
     * The only boxed numeric field: it starts null, not 0, so code that unboxes getPasswordage
     * into a long throws NullPointerException until a value has been set.
     */
    Long passwordage;
    int ta_dayid;
    String sex;
    String baseurl;
    int ptype;

    /**
     * Every String field starts as "" so getters on a new object return non-null. passwordage
     * stays null until set.
     */
    public DATA_EP_employee() {
        // Ints and the long startdate need no line here because Java already starts them at 0.
        tagid = "";
        firstname = "";
        surname = "";
        jobtitle = "";
        profilepicture = "";
        companyid = "";
        group = "";
        telephone = "";
        ice = "";
        icenumber = "";
        publicmedical = "";
        username = "";
        password = "";
        email = "";
        dob = "";
        address1 = "";
        address2 = "";
        city = "";
        postcode = "";
        region = "";
        country = "";
        sex = "";
        baseurl = "";
    }

    public int getEmployeeId() {
        // Returns 0 for an object whose id was never assigned, and Realm also accepts 0 as a key
        // value.
        return employeeId;
    }

    /**
     * Realm does not allow the primary key of an object already stored in it to change, so change
     * the id only on an unmanaged copy.
     */
    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getTagid() {
        return tagid;
    }

    /**
     * Like every String setter here, this stores the argument as given, so passing null replaces
     * the "" default and the getter then returns null.
     */
    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getFirstname() {
        return firstname;
    }

    /**
     * On a managed object, this and every other setter must run inside a Realm write transaction
     * on the thread that owns the Realm, or Realm throws IllegalStateException.
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getProfilepicture() {
        return profilepicture;
    }

    public void setProfilepicture(String profilepicture) {
        this.profilepicture = profilepicture;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDepartment() {
        return department;
    }

    public void setDepartment(int department) {
        this.department = department;
    }

    public int getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(int supervisor) {
        this.supervisor = supervisor;
    }

    public int getUnionrep() {
        return unionrep;
    }

    public void setUnionrep(int unionrep) {
        this.unionrep = unionrep;
    }

    public int getSafetyrep() {
        return safetyrep;
    }

    public void setSafetyrep(int safetyrep) {
        this.safetyrep = safetyrep;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public String getIce() {
        return ice;
    }

    public void setIce(String ice) {
        this.ice = ice;
    }

    public String getIcenumber() {
        return icenumber;
    }

    public void setIcenumber(String icenumber) {
        this.icenumber = icenumber;
    }

    public String getPublicmedical() {
        return publicmedical;
    }

    public void setPublicmedical(String publicmedical) {
        this.publicmedical = publicmedical;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(int usergroup) {
        this.usergroup = usergroup;
    }

    public int getUser_active() {
        return user_active;
    }

    public void setUser_active(int user_active) {
        this.user_active = user_active;
    }

    public int getTa_status() {
        return ta_status;
    }

    public void setTa_status(int ta_status) {
        this.ta_status = ta_status;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getPasswordage() {
        return passwordage;
    }

    public void setPasswordage(Long passwordage) {
        // Accepts null, which puts the field back into its unset state.
        this.passwordage = passwordage;
    }

    public int getTa_dayid() {
        return ta_dayid;
    }

    public void setTa_dayid(int ta_dayid) {
        this.ta_dayid = ta_dayid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        // No format check is done: any string, including an empty one, is stored as is.
        this.baseurl = baseurl;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        // Stored as given; 0 is also the value before any call here, so an explicit 0 cannot be
        // told apart from an unset field.
        this.ptype = ptype;
    }
}
