# Builds src/main/assets/db/quran.db from the npm packages quran-json (CC-BY-4.0) and quran-meta (MIT).
# Usage: (cd /tmp/dbwork && npm install quran-json quran-meta) && python3 build/make_db.py /tmp/dbwork
# bn_bengali: quran-json's Bengali (Muhiuddin Khan); bn_hoque: quran-json's English (Saheeh International),
# since no package carries Zohurul Hoque's translation.
import json, os, re, sqlite3, subprocess, sys
from collections import Counter

nm = os.path.join(sys.argv[1], 'node_modules')
dist = os.path.join(nm, 'quran-json', 'dist')
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets', 'db', 'quran.db')
bn = json.load(open(os.path.join(dist, 'quran_bn.json'), encoding='utf-8'))
en = json.load(open(os.path.join(dist, 'quran_en.json'), encoding='utf-8'))
juz = json.loads(subprocess.check_output(['node', '--input-type=module', '-e',
	"import {getJuzMeta} from 'quran-meta/hafs'; console.log(JSON.stringify("
	"Array.from({length: 30}, (_, i) => getJuzMeta(i + 1))))"], cwd=sys.argv[1]))

if os.path.exists(out):
	os.remove(out)
db = sqlite3.connect(out)
db.executescript('''
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE sura (id INTEGER PRIMARY KEY, name_arabic TEXT, name TEXT, meaning TEXT, total_verses INTEGER, type TEXT, start_verse INTEGER);
CREATE TABLE para (id INTEGER PRIMARY KEY, name_arabic TEXT, sura_id INTEGER, start_verse INTEGER);
CREATE TABLE quran (id INTEGER PRIMARY KEY, sura_id INTEGER, verse_id INTEGER, arabic TEXT, bookmark INTEGER DEFAULT 0);
CREATE INDEX quran_sura ON quran (sura_id);
CREATE TABLE bn_bengali (id INTEGER PRIMARY KEY, text TEXT);
CREATE TABLE bn_hoque (id INTEGER PRIMARY KEY, text TEXT);
CREATE TABLE search_words (word TEXT);
CREATE TABLE arabic_search_words (word TEXT);
''')
gid = 0
arabic = {}
for s, e in zip(bn, en):
	db.execute('INSERT INTO sura VALUES (?,?,?,?,?,?,?)',
		(s['id'], s['name'], s['transliteration'], s['translation'], s['total_verses'], s['type'], gid + 1))
	for v, w in zip(s['verses'], e['verses']):
		gid += 1
		arabic[gid] = v['text']
		db.execute('INSERT INTO quran (id, sura_id, verse_id, arabic) VALUES (?,?,?,?)', (gid, s['id'], v['id'], v['text']))
		db.execute('INSERT INTO bn_bengali VALUES (?,?)', (gid, v['translation']))
		db.execute('INSERT INTO bn_hoque VALUES (?,?)', (gid, w['translation']))
assert gid == 6236
for j in juz:
	# a para is named by the first two words of its first verse
	db.execute('INSERT INTO para VALUES (?,?,?,?)',
		(j['juzNum'], ' '.join(arabic[j['firstAyahId']].strip('۞').split()[:2]), j['first'][0], j['firstAyahId']))

def words(texts, letters, n):
	c = Counter()
	for t in texts:
		for w in t.split():
			w = w.strip('.,;:!?()[]{}"\'‘’“”।-—۞ۖۗۘۙۚۛۜ')
			if len(w) > 1 and re.search(letters, w):
				c[w] += 1
	return sorted(w for w, _ in c.most_common(n))

bn_texts = [v['translation'] for s in bn for v in s['verses']]
db.executemany('INSERT INTO search_words VALUES (?)', [(w,) for w in words(bn_texts, '[\u0980-\u09ff]', 1500)])
db.executemany('INSERT INTO arabic_search_words VALUES (?)', [(w,) for w in words(arabic.values(), '[\u0621-\u064a]', 1500)])
db.commit()
db.execute('VACUUM')
db.close()
print(out, os.path.getsize(out))
