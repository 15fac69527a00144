/*
 * Holds one evacuation record made of plain values, arrays of nested records and a single EVAC
 * object, all set and read through accessors with no logic of their own. Files, EVAC and
 * SyncResponse are inner classes, not static nested ones. Each instance of them is bound to an
 * enclosing FireEvacuation and is created from an existing one, as in evac.new Files(). Array
 * getters hand back the stored array itself, so callers share it with this object. Reference
 * fields start null, apart from the EVAC strings and times.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.fe;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for a Fire Evacuation
 */

public class FireEvacuation extends Model_Base {
    // Object Variables/Parameters
    int evaid;
    /**
     * Primitive fields default to 0 or false until set.
     */
    int projectid;
    boolean ACTIVE;
    /**
     * Starts null; callers must allow for a null array as well as an empty one.
     */
    String[] processedList;
    AssemblyPoints[] assemblyPoints;
    String[] employees;
    String[] externals;
    Files[] missingEmployee;
    Files[] missingExternal;
    /**
     * The field has the same name as its type; Java keeps field and type names apart, so the
     * declaration compiles.
     */
    EVAC EVAC;

    /**
     * Returns the stored array reference, so changing its elements changes this object's state.
     */
    public FireEvacuation.Files[] getMissingEmployee() {
        return missingEmployee;
    }

    public void setMissingEmployee(FireEvacuation.Files[] missingEmployee) {
        this.missingEmployee = missingEmployee;
    }

    public EVAC getEVAC() {
        return EVAC;
    }

    public void setEVAC(EVAC EVAC) {
        this.EVAC = EVAC;
    }

    public FireEvacuation.Files[] getMissingExternal() {
        return missingExternal;
    }

    public void setMissingExternal(FireEvacuation.Files[] missingExternal) {
        this.missingExternal = missingExternal;
    }

    public int getEvaid() {
        return evaid;
    }

    public void setEvaid(int evaid) {
        this.evaid = evaid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public AssemblyPoints[] getAssemblyPoints() {
        return assemblyPoints;
    }

    public void setAssemblyPoints(AssemblyPoints[] assemblyPoints) {
        this.assemblyPoints = assemblyPoints;
    }

    public String[] getEmployees() {
        return employees;
    }

    public void setEmployees(String[] employees) {
        this.employees = employees;
    }

    public String[] getExternals() {
        return externals;
    }

    public void setExternals(String[] externals) {
        this.externals = externals;
    }

    /**
     * Boolean getter uses the is prefix, unlike the int flags elsewhere in these models.
     */
    public boolean isACTIVE() {
        return ACTIVE;
    }

    public void setACTIVE(boolean ACTIVE) {
        this.ACTIVE = ACTIVE;
    }

    public String[] getProcessedList() {
        return processedList;
    }

    public void setProcessedList(String[] processedList) {
        this.processedList = processedList;
    }

    /**
     * Non-static inner class, so constructing one needs an enclosing FireEvacuation instance.
     */
    public class Files extends Model_Base{
        String type;
        String data;
        /**
         * Typed int despite its name; the setter stores whatever number it receives.
         */
        int filename;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getFilename() {
            return filename;
        }

        public void setFilename(int filename) {
            this.filename = filename;
        }
    }

    /**
     * Groups counts and times for one run; start and end are longs and default to 0, so 0 means
     * neither was set.
     */
    public class EVAC extends Model_Base{
        long start = 0;
        long end = 0;
        /**
         * Each in/out count is independent; nothing here checks that they add up or stay
         * non-negative.
         */
        int in_emp;
        int in_sub;
        int in_vis;
        int out_emp;
        int out_sub;
        int out_vis;
        int exceptions;
        /**
         * Starts as an empty string, unlike the String fields in Files, which start null.
         */
        String notes = "";
        int owner;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public int getIn_emp() {
            return in_emp;
        }

        public void setIn_emp(int in_emp) {
            this.in_emp = in_emp;
        }

        public int getIn_sub() {
            return in_sub;
        }

        public void setIn_sub(int in_sub) {
            this.in_sub = in_sub;
        }

        public int getIn_vis() {
            return in_vis;
        }

        public void setIn_vis(int in_vis) {
            this.in_vis = in_vis;
        }

        public int getOut_emp() {
            return out_emp;
        }

        public void setOut_emp(int out_emp) {
            this.out_emp = out_emp;
        }

        public int getOut_sub() {
            return out_sub;
        }

        public void setOut_sub(int out_sub) {
            this.out_sub = out_sub;
        }

        public int getOut_vis() {
            return out_vis;
        }

        public void setOut_vis(int out_vis) {
            this.out_vis = out_vis;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public int getOwner() {
            return owner;
        }

        public void setOwner(int owner) {
            this.owner = owner;
        }

        public int getExceptions() {
            return exceptions;
        }

        public void setExceptions(int exceptions) {
            this.exceptions = exceptions;
        }
    }

    /**
     * Also an inner class, so it too needs an enclosing FireEvacuation instance to be constructed.
     */
    public class SyncResponse extends Model_Base{
        int result;
        boolean more;
        /**
         * Files here is the sibling inner class, and its array is stored and returned without
         * copying.
         */
        Files[] files;
        int updateTime;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public Files[] getFiles() {
            return files;
        }

        public void setFiles(Files[] files) {
            this.files = files;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }
    }
}
