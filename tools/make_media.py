#!/usr/bin/python3
"""Makes the placeholder pictures, fonts and sounds under src/main/assets (a dev tool; the output is
committed and CI does not run it). Needs Debian's python3-pil, fonts-dejavu-core and vorbis-tools.
  images/  t001_0.png (+ _hd at 2x) sprite atlas and t002_0.png UI atlas: one solid shape per region
           named in tools/make_data.py's header, a word on buttons that have none; t000_0.jpg logo,
           t003_0.png menu background, t003_1..5.jpg one tint per stage
  font/<size>/  font.png (1024 x GlRenderer.fontTexHeight), 1..4.def and 1..4.map in FontManager's
           format, drawn from DejaVu Sans: font 0 white bold, 1 and 2 yellow, 3 orange bold
  snd/     a short Vorbis tone for every name in SoundManager; the music samples loop 1 s
Run: /usr/bin/python3 tools/make_media.py"""
import ast, math, os, re, struct, subprocess, tempfile, wave, zlib
from PIL import Image, ImageDraw, ImageFont

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
A = os.path.join(ROOT, 'src/main/assets')
TTF = '/usr/share/fonts/truetype/dejavu/DejaVuSans%s.ttf'
DARK = (24, 24, 32)


def out(*p):
	path = os.path.join(A, *p)
	os.makedirs(os.path.dirname(path), exist_ok=True)
	return path


# ---- fonts --------------------------------------------------------------------------------------
# ASCII plus the accented letters of German, French, Spanish and Italian (no Cyrillic: font/240 has
# only 64 texture rows).
CHARS = [chr(c) for c in range(33, 127)] + list('ÄÖÜäöüßÀÂÆÇÉÈÊËÎÏÔŒÙÛŸàâæçéèêëîïôœùûÿ'
	'ÁÍÓÚÑáíóúñ¿¡ÌÒìò«»°€…–—‘’“”•©')
# folder -> (texture height, text scale against a 480-pixel-high screen). A glyph set is (font
# indexes, style, height at 480, colour); in font/240 (64 rows) fonts 0 and 3 share one set.
FOLDERS = {1280: (1024, 1.5), 960: (1024, 1.25), 640: (512, 1.0), 480: (256, 2 / 3.),
	320: (256, 0.5), 240: (64, 0.5)}
SETS = [((0,), '-Bold', 26, (255, 255, 255)), ((1, 2), '', 22, (255, 226, 120)),
	((3,), '-Bold', 30, (255, 160, 40))]


def make_font(size):
	texh, k = FOLDERS[size]
	sets = SETS if size != 240 else [((0, 3), '-Bold', 26, SETS[0][3]), SETS[1]]
	img = Image.new('RGBA', (1024, texh), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	x, y = 0, 0
	for fonts, style, h480, col in sets:
		h = round(h480 * k)
		sw = 1
		pt = h
		while True:
			f = ImageFont.truetype(TTF % style, pt)
			asc, desc = f.getmetrics()
			if asc + desc + 2 * sw <= h:
				break
			pt -= 1
		xs, ys, ws = [], [], []
		if x:
			x, y = 0, y + rowh + 1
		rowh = h
		for ch in CHARS:
			w = math.ceil(f.getlength(ch)) + 2 * sw
			if x + w > 1020:  # x >= 1020 stays empty for the unknown-glyph column at 1022
				x, y = 0, y + h + 1
			d.text((x + sw, y + sw), ch, font=f, fill=col, stroke_width=sw, stroke_fill=DARK)
			xs.append(x); ys.append(y); ws.append(w)
			x += w + 1
		assert y + h <= texh - 2, (size, y)
		space = round(f.getlength(' ')) + 1
		for i in fonts:
			with open(out('font', str(size), '%d.def' % (i + 1)), 'wb') as o:
				n = len(CHARS)
				o.write(struct.pack('>h%dh%dh%dhbb' % (n, n, n), n, *(xs + ys + ws), h, space))
			with open(out('font', str(size), '%d.map' % (i + 1)), 'w', encoding='utf-8') as o:
				o.write('\n'.join(CHARS))
	img.quantize(16, method=Image.FASTOCTREE).save(out('font', str(size), 'font.png'), optimize=True)


# ---- pictures -----------------------------------------------------------------------------------
# Regions come from tools/make_data.py (its header names them; the part of it that builds R is run
# here, nothing it writes). Colours: birds by GenaConstants (red, blue, green, yellow, cyan, pink,
# white, black); light fills where the sprite is tinted by a vertex colour; dark fills under text.
BIRD = ['#e12828', '#2850eb', '#28af3c', '#fad728', '#28d7e1', '#f578c3', '#f5f5f5', '#1e1e1e']
HUES = ['#ffa0a0', '#a0c0ff', '#b0ffb0', '#ffe080', '#a0ffff', '#ffb0e0', '#e0c0ff', '#ffc090',
	'#c0ffe0', '#ff90b0', '#d0d0d0', '#90d0ff', '#e0ff90', '#ffd0d0']  # bonus icons 92..105
BTN = dict(PLAY='#289632', ACHIEVEMENTS='#823caa', SETTINGS='#3c5a96', ONLINE='#00828c', FULLVERSION='#c8501e',
	PRIZES='#8c6e14', RECORDS='#78502a', STATS='#5a6e28', MOREGAMES='#b42878', MOREGAMES2='#b42878',
	FACEBOOK='#3b5998', TWITTER='#1d8cd2', VK='#2a7a86', TELLFRIENDS='#5a9632', ARCADESURV='#d26e14',
	ACTIONSURV='#be2828', LOGO='#e69620', SUN='#ffdc00', LEVEL='#234682', LOCK='#5a5a64', EDIT='#325aa0',
	DEL='#b42828', OPEN='#32c83c', BUYCOINS='#b48c00', TRAY='#288232', LIFE='#d22850', REVERSE='#3c64c8',
	UP='#1e9ba5', TRAJECTORY='#3c8c3c', PAUSEBONUS='#a08200', KAMIKAZE='#d2641e', BOMB='#464646', RAINBOW='#9632b4',
	CLOUDS='#f5f5fa', TREES='#287832', BUTTONLONG='#2d4673', PROFSMALL='#283c64', KEY='#3c4150',
	INPUT='#141e3c', TAIL='#8c8c8c', BB80='#780000', BB81='#be00dc', BB82='#a0aabe', BB83='#ff7800',
	GUN='#464b5a', DOT='#ffffff', ARROW='#ffffff', G106='#e61e3c', G107='#286eff', G108='#1ec85a',
	G109='#aa3ce6', G110='#ffc81e', G111='#fff0c8', G112='#f0f0f0')
DIAMOND = ('BB80', 'BB81', 'BB82', 'BB83', 'G106', 'G107', 'G108', 'G109', 'G111', 'STAR1', 'STAR2', 'STAR3')


def layout():
	"""make_data.py's regions {name: (texture, x, y, w, h)}, words {name: word} and swatch colours."""
	src = open(os.path.join(ROOT, 'tools', 'make_data.py')).read()
	doc = ast.get_docstring(ast.parse(src))
	ns = {'__doc__': doc, '__file__': os.path.join(ROOT, 'tools', 'make_data.py')}
	exec(src[:src.index('\nI = lambda')], ns)
	words = {f[4]: m.group(1).strip() for f, m in ((l.split(), re.search(r'\bwords? ([A-Z+][A-Z+ ]*)', l))
		for l in doc.splitlines()) if m and len(f) > 4 and f[0].isdigit()}
	return ns['R'], words, dict(re.findall(r'(\w+)=([a-z]+)', doc))


def label(d, box, word, s):
	"""The word (one line, or one word a line) as large as fits, white with a dark edge."""
	x0, y0, x1, y1 = box
	for pt in range(int(40 * s), 5, -1):
		f = ImageFont.truetype(TTF % '-Bold', pt)
		for text in (word, word.replace(' ', '\n')):
			l, t, r, b = d.multiline_textbbox((0, 0), text, font=f, stroke_width=1, align='center')
			if r - l <= x1 - x0 - 6 * s and b - t <= y1 - y0 - 6 * s:
				d.multiline_text(((x0 + x1) / 2, (y0 + y1) / 2), text, font=f, fill='white', anchor='mm',
					align='center', stroke_width=1, stroke_fill=DARK)
				return


def paint_atlas(tex, s, regions, words, swatch):
	img = Image.new('RGBA', (1024 * s, 1024 * s), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	for n, (t, x, y, w, h) in regions.items():
		if t != tex:
			continue
		box = (x * s, y * s, (x + w) * s - 1, (y + h) * s - 1)
		if n in swatch:  # stretched: the whole cell
			d.rectangle(box, fill=swatch[n])
			continue
		box = (box[0] + s, box[1] + s, box[2] - s, box[3] - s)
		x0, y0, x1, y1 = box
		if n.startswith('BIRD'):
			d.ellipse(box, fill=BIRD[int(n[4])])
		elif n[0] == 'B' and n[1:].isdigit():  # bonus icon: light (tinted by the bird), dark edge
			d.rounded_rectangle(box, 4 * s, fill=HUES[int(n[1:]) - 92], outline=DARK, width=2 * s)
		elif n.startswith('STAR'):
			k = int(n[4]); cw = (x1 - x0) / k
			for i in range(k):
				d.polygon([(x0 + cw * (i + .5), y0), (x0 + cw * (i + 1), (y0 + y1) / 2),
					(x0 + cw * (i + .5), y1), (x0 + cw * i, (y0 + y1) / 2)], fill='#ffd200')
		elif n.startswith('ICON'):
			d.ellipse(box, fill='#007882')
			label(d, box, n[4:], s)
		elif n in DIAMOND:
			d.polygon([((x0 + x1) / 2, y0), (x1, (y0 + y1) / 2), ((x0 + x1) / 2, y1), (x0, (y0 + y1) / 2)], fill=BTN[n])
		elif n == 'BACK':
			d.rounded_rectangle(box, 6 * s, fill='#2d3750')
			d.polygon([(x0 + 14 * s, (y0 + y1) / 2), (x1 - 14 * s, y0 + 10 * s), (x1 - 14 * s, y1 - 10 * s)], fill='white')
		elif n in ('OPEN', 'DOT', 'CLOUDS', 'TREES', 'G110', 'G112'):
			d.ellipse(box, fill=BTN[n])
		elif n in ('SUN', 'LOCK', 'GUN', 'ARROW'):
			d.rectangle(box, fill=BTN[n])
		else:  # plates, buttons and soft keys
			d.rounded_rectangle(box, 6 * s, fill=BTN.get(n, '#2d3750'))
			if n in words:
				label(d, box, words[n], s)
	return img


def solid(name, size, bg, ellipse=None):
	img = Image.new('RGB', size, bg)
	if ellipse:
		ImageDraw.Draw(img).ellipse(ellipse, fill='#fac828')
	img.save(out('images', name), quality=60, optimize=True)


def make_images():
	try:
		regions, words, swatch = layout()
		for tex, s, name in ((1, 1, 't001_0.png'), (1, 2, 't001_0_hd.png'), (2, 1, 't002_0.png')):
			img = paint_atlas(tex, s, regions, words, swatch)
			img.quantize(64, method=Image.FASTOCTREE).save(out('images', name), optimize=True)
	except OSError:  # no layout yet: neutral atlases
		for name, s in (('t001_0.png', 1), ('t001_0_hd.png', 2), ('t002_0.png', 1)):
			solid(name, (1024 * s, 1024 * s), '#a0a0a0')
	solid('t000_0.jpg', (256, 256), '#141e46', (64, 64, 191, 191))  # logo
	solid('t003_0.png', (128, 128), '#3c7396')  # menu background
	for i, c in enumerate(['#5f96cd', '#559650', '#be9655', '#7d5fa5', '#a5554b']):  # stages 1..5
		solid('t003_%d.jpg' % (i + 1), (128, 128), c)


# ---- sounds -------------------------------------------------------------------------------------
def tone(name, notes, dur):
	"""Writes snd/<name> as mono 8 kHz Vorbis: a sine per note, each note dur seconds, faded ends."""
	rate, frames = 8000, bytearray()
	n = int(rate * dur)
	for fq in notes:
		for i in range(n):
			env = min(1.0, i / 80.0, (n - i) / 400.0)
			frames += struct.pack('<h', int(9000 * env * math.sin(2 * math.pi * fq * i / rate)))
	with tempfile.NamedTemporaryFile(suffix='.wav') as t:
		with wave.open(t.name, 'wb') as w:
			w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate); w.writeframes(bytes(frames))
		subprocess.run(['oggenc', '-Q', '-q', '-1', '-s', '1', '-o', out('snd', name), t.name], check=True)


def make_sounds():
	src = open(os.path.join(ROOT, 'src/main/java/com/jalrorel/game/snd/SoundManager.java')).read()
	scale = [262, 294, 330, 392, 440, 523, 587, 659, 784, 880, 1047]
	for name in sorted(set(re.findall(r'"(\w+\.ogg)"', src))):
		h = zlib.crc32(name.encode())
		if 'sample' in name:  # music loop: four notes, 1 s
			tone(name, [scale[(h >> s) % 6] for s in (0, 3, 6, 9)], 0.25)
		else:
			tone(name, [scale[h % len(scale)]], 0.12 + (h >> 8) % 4 * 0.05)


if __name__ == '__main__':
	make_images()
	for s in FOLDERS:
		make_font(s)
	make_sounds()
