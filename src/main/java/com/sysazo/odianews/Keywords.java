/*
 * Keeps a map from keyword to accumulated reading time as a Java-serialized HashMap in the file
 * "keys" under the keywords folder. Every method reads or rewrites that whole file and nothing is
 * cached, so each call sees only what the last write left. setKeys decides which keywords exist,
 * addTimetoKey grows their totals, findKeys matches them inside a text, and
 * getHighWatchtimeKeywords ranks them.
 */
package com.sysazo.odianews;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * This class is utility class that handles HashMap whose key is keywords and value is time spent
 *
 */
public class Keywords {

    Context context;

    public Keywords(Context context) {
        this.context = context;
    }

    /**
     * Replaces the keyword set with the given array: kept keywords keep their time, dropped ones
     * are removed, and new ones start at 10, e.g. stored {a=40, b=25} with [b, c] becomes {b=25,
     * c=10}.
     */
    public void setKeys(String[] keys) {
        File fileTo = new File(Constants.getKeywordsFolderPath(context) + "/keys");
        HashMap<String, Long> keysMap = getKeys();

        if(keysMap == null){
            keysMap = new HashMap<>();
            for(int i=0;i<keys.length;i++){
                keysMap.put(keys[i],10L);
            }
        }else{
            Set<String> lk = new HashSet<>();
            for(int i=0;i<keys.length;i++){
                lk.add(keys[i]);
            }
            Set<String> existing = new HashSet<>();
            // Iterates over a copy so that removing from the map during the loop does not throw
            // ConcurrentModificationException.
            existing.addAll(keysMap.keySet());
            for(String s : existing){
                if(!lk.contains(s)){
                    keysMap.remove(s);
                }
            }
            for(int i=0;i<keys.length;i++){
                if(!keysMap.containsKey(keys[i])){
                    keysMap.put(keys[i],10L);
                }
            }

            System.out.println("--++> "+keysMap.keySet().toString());
            System.out.println("--++> "+keysMap.keySet().size());
        }

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fileTo);

            // Write objects to file
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(keysMap);
            oos.close();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty map, when the file is absent or cannot be read or deserialized.
     */
    public HashMap<String, Long> getKeys() {
        File fileTo = new File(Constants.getKeywordsFolderPath(context) + "/keys");
        if(!fileTo.exists()) return null;
        try (FileInputStream fileInputStream = new FileInputStream(fileTo);
             // Read objects from file
             ObjectInputStream oi = new ObjectInputStream(fileInputStream)) {
            HashMap<String, Long> keysMap = (HashMap<String, Long>) oi.readObject();
            return keysMap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Add time spent to key
    public void addTimetoKey(String key, long time){
        // Needs an existing file, else it does nothing, and a stored key: an unknown key makes get
        // return null, and unboxing that null throws NullPointerException.
        HashMap<String, Long> keysMap = getKeys();
        if(keysMap == null) return;
        keysMap.put(key,keysMap.get(key)+time);
        writeMap(keysMap);
    }


    public void writeMap(HashMap<String, Long> keysMap){
        File fileTo = new File(Constants.getKeywordsFolderPath(context) + "/keys");
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fileTo);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(keysMap);
            oos.close();
            fout.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Strips hyphens and underscores, lowercases and trims the text, then ignores spaces on both
     * sides when testing whether each keyword occurs in it; e.g. "Cyclone-Fani hits" matches the
     * keyword "fani". Keywords are not lowercased, so one with capitals never matches. Returns
     * null when no keyword file exists.
     */
    public Set<String> findKeys(String source) {

        source = source.replaceAll("-", "").replaceAll("_", "").toLowerCase().trim();
        Set<String> keys = new HashSet<>();

        HashMap<String, Long> keysMap = getKeys();
        if(keysMap == null) return null;
        for(String s : keysMap.keySet()){
            if(source.replaceAll(" ","").contains(s.replaceAll(" ","")))
                keys.add(s);
        }

        return keys;

    }

    /**
     * Returns at most ten keywords ordered by time, highest first, or an empty list when no
     * keyword file exists.
     */
    public List<KeyValuePair> getHighWatchtimeKeywords() {
        List<KeyValuePair> datasets = new ArrayList<>();
        List<KeyValuePair> list = datasets;
        HashMap<String,Long> keysMap = getKeys();
        if(keysMap == null) return datasets;
        for(String s : keysMap.keySet()){
            datasets.add(new KeyValuePair(s,keysMap.get(s)));
        }

        // Highest value first
        Collections.sort(list, new Comparator<KeyValuePair>() {
            @Override
            public int compare(KeyValuePair o1, KeyValuePair o2) {
                return Long.compare(o2.value, o1.value);
            }
        });

        for(int i=0;i<datasets.size();i++){
            System.out.println("HWK:> "+datasets.get(i).key+": "+datasets.get(i).value);
        }



        if(datasets.size() > 10){
            // subList is a view backed by the sorted list, not a copy.
            return datasets.subList(0, 10);
        }
        return list;
    }


}
