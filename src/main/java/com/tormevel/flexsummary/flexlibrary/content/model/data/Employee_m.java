/*
 * Holds an employee record that toString turns into JSON through the inherited Gson call, and
 * fills it from a DATA_EP_employee in one of three ways. init copies all 41 fields, initBasic
 * copies a 12-field summary that includes the profile picture, and initBasicNoPicture copies a
 * 12-field summary that swaps the picture for baseurl. The inner classes are the request, the
 * response and the shift shapes used when exchanging employee lists and updates. They are
 * non-static, so creating one needs an outer Employee_m instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Employee_m extends Model_Base
{
	int employeeId;
	/**
	 * String fields start as "" rather than null, so they serialize as empty strings unless a
	 * setter or init stores null.
	 */
	String tagid = "";
	String firstname = "";
	String surname = "";
	String jobtitle = "";
	String profilepicture = "";
	String companyid = "";
	int projectid;
	int groupid;
	String group = "";
	int status;		
	int department;
	int supervisor;
	int unionrep;
	int safetyrep;
	/**
	 * A primitive long, unlike passwordage, so it reads 0 rather than null when never set.
	 */
	long startdate;	
	String telephone = "";
	int locid;
	String ice = "";
	String icenumber = "";
	String publicmedical = "";
	int etype;
	int shift;
	String username = "";
	String password = "";
	String email = "";
	int usergroup;
	int user_active;
	int ta_status;
	String dob = "";
	String address1 = "";
	String address2 = "";
	String city = "";
	String postcode = "";
	String region = "";
	String country = "";
	/**
	 * Boxed Long, so it stays null until set; Gson omits null fields, so an unset value is missing
	 * from the JSON rather than 0.
	 */
	Long passwordage;
	int ta_dayid;
	String sex = "";
	String baseurl = "";
	int ptype=0;
	
		public int getPtype()
		{
			return ptype;
		}



		public void setPtype(int ptype)
		{
			this.ptype = ptype;
		}



		public String getTagid()
		{
			return tagid;
		}



		public void setTagid(String tagid)
		{
			this.tagid = tagid;
		}



		public int getEmployeeId()
		{
			return employeeId;
		}

		public void setEmployeeId(int employeeId)
		{
			this.employeeId = employeeId;
		}

		public String getFirstname()
		{
			return firstname;
		}

		public void setFirstname(String firstname)
		{
			this.firstname = firstname;
		}

		public String getSurname()
		{
			return surname;
		}

		public void setSurname(String surname)
		{
			this.surname = surname;
		}

		public String getJobtitle()
		{
			return jobtitle;
		}

		public void setJobtitle(String jobtitle)
		{
			this.jobtitle = jobtitle;
		}

		public String getProfilepicture()
		{
			return profilepicture;
		}

		public void setProfilepicture(String profilepicture)
		{
			this.profilepicture = profilepicture;
		}

		public String getCompanyid()
		{
			return companyid;
		}

		public void setCompanyid(String companyid)
		{
			this.companyid = companyid;
		}

		public int getProjectid()
		{
			return projectid;
		}

		public void setProjectid(int projectid)
		{
			this.projectid = projectid;
		}

		public int getGroupid()
		{
			return groupid;
		}

		public void setGroupid(int groupid)
		{
			this.groupid = groupid;
		}

		public String getGroup()
		{
			return group;
		}

		public void setGroup(String group)
		{
			this.group = group;
		}

		public int getStatus()
		{
			return status;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public int getDepartment()
		{
			return department;
		}

		public void setDepartment(int department)
		{
			this.department = department;
		}

		public int getSupervisor()
		{
			return supervisor;
		}

		public void setSupervisor(int supervisor)
		{
			this.supervisor = supervisor;
		}

		public int getUnionrep()
		{
			return unionrep;
		}

		public void setUnionrep(int unionrep)
		{
			this.unionrep = unionrep;
		}

		public int getSafetyrep()
		{
			return safetyrep;
		}

		public void setSafetyrep(int safetyrep)
		{
			this.safetyrep = safetyrep;
		}

		public long getStartdate()
		{
			return startdate;
		}

		public void setStartdate(long startdate)
		{
			this.startdate = startdate;
		}

		public String getTelephone()
		{
			return telephone;
		}

		public void setTelephone(String telephone)
		{
			this.telephone = telephone;
		}

		public int getLocid()
		{
			return locid;
		}

		public void setLocid(int locid)
		{
			this.locid = locid;
		}

		public String getIce()
		{
			return ice;
		}

		public void setIce(String ice)
		{
			this.ice = ice;
		}

		public String getIcenumber()
		{
			return icenumber;
		}

		public void setIcenumber(String icenumber)
		{
			this.icenumber = icenumber;
		}

		public String getPublicmedical()
		{
			return publicmedical;
		}

		public void setPublicmedical(String publicmedical)
		{
			this.publicmedical = publicmedical;
		}

		public int getEtype()
		{
			return etype;
		}

		public void setEtype(int etype)
		{
			this.etype = etype;
		}

		public int getShift()
		{
			return shift;
		}

		public void setShift(int shift)
		{
			this.shift = shift;
		}

		public String getUsername()
		{
			return username;
		}

		public void setUsername(String username)
		{
			this.username = username;
		}

		public String getPassword()
		{
			return password;
		}

		public void setPassword(String password)
		{
			this.password = password;
		}

		public String getEmail()
		{
			return email;
		}

		public void setEmail(String email)
		{
			this.email = email;
		}

		public int getUsergroup()
		{
			return usergroup;
		}

		public void setUsergroup(int usergroup)
		{
			this.usergroup = usergroup;
		}

		public int getUser_active()
		{
			return user_active;
		}

		public void setUser_active(int user_active)
		{
			this.user_active = user_active;
		}

		public int getTa_status()
		{
			return ta_status;
		}

		public void setTa_status(int ta_status)
		{
			this.ta_status = ta_status;
		}

		public String getDob()
		{
			return dob;
		}

		public void setDob(String dob)
		{
			this.dob = dob;
		}

		public String getAddress1()
		{
			return address1;
		}

		public void setAddress1(String address1)
		{
			this.address1 = address1;
		}

		public String getAddress2()
		{
			return address2;
		}

		public void setAddress2(String address2)
		{
			this.address2 = address2;
		}

		public String getCity()
		{
			return city;
		}

		public void setCity(String city)
		{
			this.city = city;
		}

		public String getPostcode()
		{
			return postcode;
		}

		public void setPostcode(String postcode)
		{
			this.postcode = postcode;
		}

		public String getRegion()
		{
			return region;
		}

		public void setRegion(String region)
		{
			this.region = region;
		}

		public String getCountry()
		{
			return country;
		}

		public void setCountry(String country)
		{
			this.country = country;
		}



		public String getBaseurl()
		{
			return baseurl;
		}



		public void setBaseurl(String baseurl)
		{
			this.baseurl = baseurl;
		}



		public Long getPasswordage()
		{
			return passwordage;
		}



		public void setPasswordage(Long passwordage)
		{
			this.passwordage = passwordage;
		}



		public int getTa_dayid()
		{
			return ta_dayid;
		}



		public void setTa_dayid(int ta_dayid)
		{
			this.ta_dayid = ta_dayid;
		}



		public String getSex()
		{
			return sex;
		}



		public void setSex(String sex)
		{
			this.sex = sex;
		}



		/**
		 * Copies every field, so the result matches the source in full, including username,
		 * password and passwordage; a null from a boxed source getter lands in passwordage
		 * unchanged.
		 */
		public void init(DATA_EP_employee source)
		{		
			employeeId = source.getEmployeeId();
			firstname = source.getFirstname();
			surname = source.getSurname();
			jobtitle = source.getJobtitle();
			profilepicture =  source.getProfilepicture();
			companyid = source.getCompanyid();	
			projectid = source.getProjectid();
			groupid = source.getGroupid();
			group = source.getGroup();
			status = source.getStatus();		
			department = source.getDepartment();
			supervisor = source.getSupervisor();
			unionrep = source.getUnionrep();
			safetyrep = source.getSafetyrep();
			startdate = source.getStartdate();	
			telephone = source.getTelephone();			
			locid = source.getLocid();
			ice = source.getIce();
			icenumber = source.getIcenumber();
			publicmedical = source.getPublicmedical();
			etype = source.getEtype();
			shift = source.getShift();
			username = source.getUsername();
			password = source.getPassword();	
			email = source.getEmail();	
			usergroup = source.getUsergroup();
			user_active = source.getUser_active();
			ta_status = source.getTa_status();
			dob = source.getDob();
			address1 = source.getAddress1();
			address2 = source.getAddress2();
			city = source.getCity();	
			postcode = source.getPostcode();			
			region = source.getRegion();
			country = source.getCountry();	
			passwordage = source.getPasswordage();
			ta_dayid = source.getTa_dayid();
			sex = source.getSex();
			tagid = source.getTagid();
			baseurl = source.getBaseurl();
			ptype = source.getPtype();
		}
		
		/**
		 * Fields this does not copy, such as baseurl, address, shift and password, keep whatever
		 * values the object already had, so reusing an object can leave earlier data in them.
		 */
		public void initBasic(DATA_EP_employee source)
		{		
			employeeId = source.getEmployeeId();
			firstname = source.getFirstname();
			surname = source.getSurname();
			jobtitle = source.getJobtitle();
			status = source.getStatus();
			profilepicture =  source.getProfilepicture();
			companyid = source.getCompanyid();
			projectid = source.getProjectid();
			telephone = source.getTelephone();
			user_active = source.getUser_active();
			groupid = source.getGroupid();
			tagid = source.getTagid();
		}
		
		/**
		 * The same subset as initBasic with profilepicture left untouched and baseurl copied,
		 * which keeps the picture data out of the object and its JSON.
		 */
		public void initBasicNoPicture(DATA_EP_employee source)
		{		
			employeeId = source.getEmployeeId();
			firstname = source.getFirstname();
			surname = source.getSurname();
			jobtitle = source.getJobtitle();
			status = source.getStatus();
			companyid = source.getCompanyid();
			projectid = source.getProjectid();
			telephone = source.getTelephone();
			user_active = source.getUser_active();
			groupid = source.getGroupid();
			tagid = source.getTagid();
			baseurl = source.getBaseurl();
		}
		
		
		/**
		 * Request body with an action, a project and a date held in seconds.
		 */
		public class Request extends Model_Base
		{
			String action;
	        int projectid; 
	        Long date;
	        
	        public Long getDate()
			{
				return date;
			}	
			/**
			 * Converts milliseconds to whole seconds by integer division, so getDate does not
			 * return the value passed in: setDate(1234567L) stores 1234. A null argument throws on
			 * unboxing.
			 */
			public void setDate(Long date) {this.date = date/1000;}
	        
	        public int getProjectid()
			{
				return projectid;
			}
			public void setProjectid(int projectid){this.projectid = projectid;}
			
			public String getAction() {return action;}
			public void setAction(String action) {this.action = action;}
		}
		
		/**
		 * The result code and the array of updated employees returned for a time-attendance query.
		 */
		public class EmployeeTAResponse extends Model_Base
		{ 
			int result; 
		    Employee_m[] employeeUpdate;
		    
			public int getResult()
			{
				return result;
			}
			public void setResult(int result) {this.result = result;}	 		    
		    
			public Employee_m[] getEmployeeUpdate()
			{
				return employeeUpdate;
			}
			public void setEmployeeUpdate(Employee_m[] employeeUpdate)	{this.employeeUpdate = employeeUpdate;}	    
		}
		
		/**
		 * The reply to an employee-list query: a result code, the employees, the server's clock
		 * and the shift definitions.
		 */
		public class EmployeeListResponse extends Model_Base
		{
			int result; 
		    Employee_m[] employees;
		    /**
		     * Boxed, so it is null when the reply omits it; callers that unbox it need to check
		     * for null first.
		     */
		    Long serverTime;		
		    Shift[] shifts;
		    
			public int getResult()
			{
				return result;
			}
			public void setResult(int result) {this.result = result;}
			
			public Employee_m[] getEmployees()
			{
				return employees;
			}
			public void setEmployees(Employee_m[] employees)	{this.employees = employees;}
			
			public Long getServerTime()
			{
				return serverTime;
			}
			public void setServerTime(Long serverTime)	{this.serverTime = serverTime;}
			
			public Shift[] getShifts()
			{
				return shifts;
			}
			
			public void setShifts(Shift[] shifts)	{this.shifts = shifts;}
		}
		
		//This is a holder class that holds each part of the shift.
		public class Shift extends Model_Base
		{
			/**
			 * Numeric key of the shift, paired with its display name below.
			 */
			int shiftsId;
			String name;			
			
			public int getShiftsId()
			{
				return shiftsId;
			}
			public void setShiftsId(int shiftsId) {this.shiftsId = shiftsId;}
			
			public String getName()
			{
				return name;
			}
			public void setName(String name){this.name = name;}
		}
	   
}
