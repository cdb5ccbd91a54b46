package com.lorvemex.core.data.exporter;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Date;

import javax.xml.namespace.QName;

/**
 * The processor falls back to SimpleExportSource when none is set, so an implementation replaces
 * that default list lookup.
 */
public interface IExportSource {

    /**
     * This method should return an iterable list of entities which should be exported in one job.
     * @param jobName The name of the job requesting the list
     * @param criteria The filter the list is built with
     * @param entityQName The qualified name of the entity to be exported
     * @param exportType A short one word distinguishing label for the export.
     * @param startDate An unused parameter!
     * @param endDate An unused parameter!
     */
    Iterable<IKeyedListElement<?>> getDataList(String jobName, IListCriteria criteria, QName entityQName, String exportType, Date startDate, Date endDate) throws DatabaseException, UnknownEntityException, UnknownServerException;
}
