/*
 * Builds, once in the constructor, the list of expanding-collection cards for the projects that
 * the session makes available. The session's int project ids are turned into a string filter.
 * Helper_Project returns the matching projects, and each project becomes a CardData holding its
 * site name, id, reference, category and coordinates. getDataset then hands back that same list.
 */
package com.tormevel.flexsummary.flextaoverview;

import android.content.Context;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextaoverview.pojo.CardData;
import com.ramotion.expandingcollection.ECCardData;

import java.util.ArrayList;
import java.util.List;

public class ProjectDataset {

    private List<ECCardData> dataset;

	public ProjectDataset(Context context, Session session) {

        this.dataset = new ArrayList<>();

        int[] available_projects = session.getSession_projectsAvailable();
        // Stays null when the session has no project ids, and that null is passed as the filter.
        String[] filter = null;

        if (available_projects != null && available_projects.length > 0) {

            filter  = new String[available_projects.length];
            int index = 0;
            for (int i: available_projects) {
                // Each id becomes its decimal string, so 42 becomes "42", and the order of
                // available_projects is kept.
                filter[index] =  i + "";
                index++;
            }
        }

        Project[] projects_all = Helper_Project.getAllProjects_Filtered(context, filter);

        // A null or empty result leaves the dataset an empty list, never null.
        if (projects_all != null && projects_all.length > 0) {

            for (Project project : projects_all) {

                CardData cd =  new CardData();
                cd.setHeadTitle(project.getSitename());
                cd.setProjectid(project.getProjectid());
                cd.setProjectReference(project.getProjectReference());
                cd.setLat(project.getLat());
                cd.setCategoryid(project.getCategoryid());
                cd.setLon(project.getLon());
                // Every card gets the same blank project drawable as its header background.
                cd.setHeadBackgroundResource(R.drawable.ic_blank_project);
                this.dataset.add(cd);

            }
        }

    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this dataset.
     */
    public List<ECCardData> getDataset() {
        return dataset;
    }
}
