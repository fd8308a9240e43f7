/*
 * Data-access contract for file records keyed by path: varargs insert, update and delete report
 * success as a boolean, while queries return all records, a directory's records, one record or its
 * length, the count, the path set and a string-to-string name map.
 */
package com.cyrotec.app.mass.preload.database.interfaces;

import com.cyrotec.app.mass.preload.database.entity.FileObverserEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IFileObverserDao {
    List<FileObverserEntity> getAll();

    List<FileObverserEntity> getAllByDir(String dir);

    boolean insert(FileObverserEntity... file_obverser);

    boolean update(FileObverserEntity... file_obverser);

    boolean deleteByPaths(String... path);

    long getLengthByPath(String path);

    FileObverserEntity getByPath(String path);

    long getCount();

    Set<String> getAllPaths();

    Map<String, String> getNameMap();

}
