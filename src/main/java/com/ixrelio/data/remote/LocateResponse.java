/*
 * Reply holding a locate-enabled flag and a list of lost records, each with report type, start and
 * lost times, battery level and lost location.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.ReportType;

import java.util.List;

public class LocateResponse {

    public boolean locateEnabled;
    public List<Item> lostRecords;

    public class Item {

        public ReportType reportType;
        public long lostTimeStart;
        public long lostTime;
        public int battery;
        public UsageLocation lostLocation;
    }
}
