/*
 * Loads the logged-in user's vehicles and picks the current one. execute runs only when the
 * session has a user record: it sends ListVehicle with that user's token, using this instance as
 * the callback, inside a Work that is released right after the call. On code 200, callback turns
 * each entry into a VehicleRecord and keeps those whose active is 1. It makes the first kept
 * vehicle the session's current one, or null when none are kept, and asks CacheImageVehicle to
 * cache every non-empty photo path of the kept vehicles. Any other code is ignored, and the
 * current vehicle is then left unchanged.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;
import base.Work;

import java.util.ArrayList;
import java.util.List;

import record.UserRecord;
import record.VehicleRecord;

import request.vehicle.CacheImageVehicle;
import request.vehicle.ListVehicle;

import rule.base.CallbackRule;

import util.Dicto;

/**
 * Instances are made only inside execute, which sets session, because callback needs it to set the
 * current vehicle.
 */
public class P02XVehicleList implements CallbackRule
{
    private static final String currentClass = P02XVehicleList.class.getSimpleName();

    private Session session;

    public static void execute(Session session)
    {
        Project.message(session, currentClass, " #####----->>>>> execute");

        // confirma se há usuário logado
        UserRecord current = session.getUserRecord();
        // With no logged-in user, nothing is requested and callback never runs.
        if (current != null)
        {
            P02XVehicleList instance = new P02XVehicleList();
            instance.session = session;

            Work task = new Work(session, currentClass);
            ListVehicle.execute(task, current.token, -1, instance);
            // The Work is released right after ListVehicle.execute returns; the caching in
            // callback uses the Work passed to callback.
            task.release();
        }
    }

    public void callback(Work work, int code, String message, Dicto result)
    {
        if (code == 200)
        {
            MapsActivity mainActivity = (MapsActivity) session.getActivity();

            List<VehicleRecord> list = new ArrayList<VehicleRecord>();
            // Entries are read from row 0, columns 0 to width()-1; with width 0 the list stays
            // empty and the current vehicle is set to null.
            for (int i = 0; i < result.width(); i++)
            {
                Dicto dicto = result.getDicto(0, i);

                VehicleRecord record = new VehicleRecord();
                // fromDataStruct fills the record, including active and the four photo paths, from
                // the entry.
                record.fromDataStruct(dicto);

                // lista somente os registros ativos
                if (record.active == 1)
                    list.add(record);
            }

            // coloca o primeiro veículo como current
            if (list.size() > 0)
                setCurrentVehicle(session, list.get(0));
            else // nenhum veículo ativo
                setCurrentVehicle(session, null);

            // cache imagens
            for (VehicleRecord record : list)
            {
                // Each of the four photo slots is checked for null and for the empty string; for
                // example, photo1 "a.jpg" with photo2 "" caches only photo1.
                if (record.photo1 != null && record.photo1.length() > 0)
                {
                    CacheImageVehicle.execute(work, record.photo1, null);
                }

                if (record.photo2 != null && record.photo2.length() > 0)
                {
                    CacheImageVehicle.execute(work, record.photo2, null);
                }

                if (record.photo3 != null && record.photo3.length() > 0)
                {
                    CacheImageVehicle.execute(work, record.photo3, null);
                }

                if (record.photo4 != null && record.photo4.length() > 0)
                {
                    CacheImageVehicle.execute(work, record.photo4, null);
                }
            }
        }
    }

    /**
     * Sets session.current_vehicle and, for a non-null vehicle, asks CacheImageVehicle to cache
     * its non-empty photo paths; null only clears the field.
     */
    public static void setCurrentVehicle(Session session, VehicleRecord current)
    {
        session.current_vehicle = current;

        if (current != null)
        {
            // A Work of its own is used here because this method is public and static and has no
            // Work passed in; it is released after the four calls.
            Work work = new Work(session, currentClass);

            // cache imagens
            if (current.photo1 != null && current.photo1.length() > 0)
            {
                CacheImageVehicle.execute(work, current.photo1, null);
            }

            if (current.photo2 != null && current.photo2.length() > 0)
            {
                CacheImageVehicle.execute(work, current.photo2, null);
            }

            if (current.photo3 != null && current.photo3.length() > 0)
            {
                CacheImageVehicle.execute(work, current.photo3, null);
            }

            if (current.photo4 != null && current.photo4.length() > 0)
            {
                CacheImageVehicle.execute(work, current.photo4, null);
            }

            work.release();
        }
    }
}
